package app.ui.handlers

import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.launch

// Bound reference to KotlinWorksheetResultActivity.onImageAnswerClicked
class ImageAnswerClickReference(private val receiver: KotlinWorksheetResultActivity) : Function1<Int, Unit> {
    override fun invoke(questionIndex: Int) {
        val questionsList = receiver.filteredQuestions ?: return
        // Returns without loading when questionIndex is not less than the list size.
        if (questionsList.size <= questionIndex) {
            return
        }
        
        // Loading runs in the activity's coroutine scope, so invoke returns at once.
        receiver.coroutineScope.launch {
            AnswerImageLoader(receiver, questionsList, questionIndex).load()
        }
    }
}
