/*
 * Dispatches the menu entries of a MoreFragment by kind, from 0 to 13. Most entries start an
 * activity with the fragment's context. Some also log an analytics event with category More,
 * action Menu, a label and the value 1. Kinds 9 to 12 open the same PoliciesActivity, each with
 * its own URL extra and toolbar title. Kind 3 starts its activity from the hosting activity for a
 * result, and kind 6 hands logout to the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.util.AnalyticsHelper;

import com.belritec.parent.R;
import com.belritec.parent.activities.ChangeLanguageActivity;
import com.belritec.parent.activities.FeedbackActivity;
import com.belritec.parent.activities.KotlinBubbleHistoryActivity;
import com.belritec.parent.activities.KotlinExamResultsActivity;
import com.belritec.parent.activities.KotlinNotificationSettingActivity;
import com.belritec.parent.activities.PasswordChangeActivity;
import com.belritec.parent.activities.PoliciesActivity;
import com.belritec.parent.activities.ProfileActivity;
import com.belritec.parent.activities.ShareReferralActivity;
import com.belritec.parent.activities.WeeklyProgressActivity;
import com.belritec.parent.fragments.MoreFragment;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Intent pwdChange = new Intent(((MoreFragment) target).getContext(), PasswordChangeActivity.class);
                ((MoreFragment) target).startActivity(pwdChange);
                // The event is logged after startActivity, with the label Change Password and the
                // value 1; getActivity() is the context passed to the logger.
                AnalyticsHelper.Companion.logEvent(((MoreFragment) target).getActivity(), "More", "Menu", "Change Password", 1);
                return;
            case 1:
                Intent bubbleIntent = new Intent(((MoreFragment) target).getContext(), KotlinBubbleHistoryActivity.class);
                ((MoreFragment) target).startActivity(bubbleIntent);
                AnalyticsHelper.Companion.logEvent(((MoreFragment) target).getActivity(), "More", "Menu", "Bubbles", 1);
                return;
            case 2:
                Intent intent2 = new Intent(((MoreFragment) target).getContext(), KotlinNotificationSettingActivity.class);
                ((MoreFragment) target).startActivity(intent2);
                AnalyticsHelper.Companion.logEvent(((MoreFragment) target).getActivity(), "More", "Menu", "Notifications", 1);
                return;
            case 3:
                Intent resultIntent = new Intent(((MoreFragment) target).getContext(), KotlinExamResultsActivity.class);
                // Launched from the hosting activity, so result code 211 reaches the activity's
                // onActivityResult, not the fragment's; a detached fragment skips the launch but
                // still logs the event.
                androidx.fragment.app.FragmentActivity moreActivity = ((MoreFragment) target).getActivity();
                if (moreActivity != null) {
                    moreActivity.startActivityForResult(resultIntent, 211);
                }
                AnalyticsHelper.Companion.logEvent(((MoreFragment) target).getActivity(), "More", "Menu", "Exam Results", 1);
                return;
            case 4:
                // The feedback (4), language (5), referral (7) and weekly progress (8) entries log
                // no analytics event.
                Intent intent5 = new Intent(((MoreFragment) target).getContext(), FeedbackActivity.class);
                ((MoreFragment) target).startActivity(intent5);
                return;
            case 5:
                Intent intent3 = new Intent(((MoreFragment) target).getContext(), ChangeLanguageActivity.class);
                ((MoreFragment) target).startActivity(intent3);

                return;
            case 6:
                // Logout runs before the event is logged; the helper is static and takes the
                // fragment.
                MoreFragment.onLogoutClicked( (MoreFragment) target);
                AnalyticsHelper.Companion.logEvent(((MoreFragment) target).getActivity(), "More", "Menu", "Log Out", 1);
                return;
            case 7:
                Intent intent6 = new Intent(((MoreFragment) target).getContext(), ShareReferralActivity.class);
                ((MoreFragment) target).startActivity(intent6);
                return;
            case 8:
                Intent intent4 = new Intent(((MoreFragment) target).getContext(), WeeklyProgressActivity.class);
                ((MoreFragment) target).startActivity(intent4);

                return;
            case 9:
                Intent intent7 = new Intent(((MoreFragment) target).getContext(), PoliciesActivity.class);
                // Each policy entry sends a URL extra and a TOOLBAR_TITLE resolved from string
                // resources at click time; only these two values differ across kinds 9 to 12.
                intent7.putExtra("URL", "https://portal.example/app/policies/terms/");
                intent7.putExtra("TOOLBAR_TITLE", ((MoreFragment) target).getString(R.string.terms_of_service));
                ((MoreFragment) target).startActivity(intent7);
                return;
            case 10:
                Intent intent8 = new Intent(((MoreFragment) target).getContext(), PoliciesActivity.class);
                intent8.putExtra("URL", "https://portal.example/app/policies/privacy/");
                intent8.putExtra("TOOLBAR_TITLE", ((MoreFragment) target).getString(R.string.privacy_policy));
                ((MoreFragment) target).startActivity(intent8);
                return;
            case 11:
                Intent intent9 = new Intent(((MoreFragment) target).getContext(), PoliciesActivity.class);
                intent9.putExtra("URL", "https://portal.example/app/policies/refund/");
                intent9.putExtra("TOOLBAR_TITLE", ((MoreFragment) target).getString(R.string.refund_policy));
                ((MoreFragment) target).startActivity(intent9);
                return;
            case 12:
                Intent intent12 = new Intent(((MoreFragment) target).getContext(), PoliciesActivity.class);
                // Kind 12 reuses PoliciesActivity for a classes page, titled with the
                // dialog_title_download_schedule_error string.
                intent12.putExtra("URL", "https://portal.example/classes");
                intent12.putExtra("TOOLBAR_TITLE", ((MoreFragment) target).getString(R.string.dialog_title_download_schedule_error));
                ((MoreFragment) target).startActivity(intent12);
                return;
            case 13:
                Intent intent = new Intent(((MoreFragment) target).getContext(), ProfileActivity.class);
                ((MoreFragment) target).startActivity(intent);
                AnalyticsHelper.Companion.logEvent(((MoreFragment) target).getActivity(), "More", "Menu", "Edit Profile", 1);
                return;
            default:
                // Kinds outside 0 to 13 throw a NullPointerException.
                throw null;
        }
    }

    public MoreMenuClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
