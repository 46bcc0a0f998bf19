/*
 * Plain user profile with no Gson annotations, passed between Android components as a Parcelable.
 * Every string property defaults to empty and stays non-null, because the parcel constructor turns
 * a null read into an empty string. All twelve fields are written and read in one fixed order.
 * Adding a field therefore means changing writeToParcel and the parcel constructor together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class User():Parcelable{
    var userType: String = ""
    var userId: String  = ""
    var userLogin:String = ""
    var firstName:String = ""
    var lastName:String = ""
    var userUid:String = ""
    var avatarUrl:String = ""
    var unreadNotif:Int = 0
    var bubbleNumber:Int = 0
    var email:String = ""
    var phone:String = ""
    var dateCreated:String = ""

    /**
     * writeToParcel writes two ints between avatarUrl and email, so the reads must follow that
     * exact sequence. For example, reading email before the two ints would shift every later value
     * into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        parcel.apply {
            this@User.userType = readString() ?: ""
            this@User.userId = readString() ?: ""
            this@User.userLogin = readString() ?: ""
            this@User.firstName = readString() ?: ""
            this@User.lastName = readString() ?: ""
            this@User.userUid = readString() ?: ""
            this@User.avatarUrl = readString() ?: ""
            this@User.unreadNotif = readInt()
            this@User.bubbleNumber = readInt()
            this@User.email = readString() ?: ""
            this@User.phone = readString() ?: ""
            this@User.dateCreated = readString() ?: ""
        }
    }

    /**
     * Sets all twelve fields in one call. The primary constructor runs first, so its empty and
     * zero defaults are overwritten here.
     */
    constructor(userType: String, userId: String, userLogin: String, firstName: String, lastName: String, userUid: String, avatarUrl: String, unreadNotif: Int, bubbleNumber: Int, email: String, phone: String, dateCreated: String) : this() {
        this.userType = userType
        this.userId = userId
        this.userLogin = userLogin
        this.firstName = firstName
        this.lastName = lastName
        this.userUid = userUid
        this.avatarUrl = avatarUrl
        this.unreadNotif = unreadNotif
        this.bubbleNumber = bubbleNumber
        this.email = email
        this.phone = phone
        this.dateCreated = dateCreated
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes defines the parcel layout that the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userType)
        parcel.writeString(userId)
        parcel.writeString(userLogin)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(userUid)
        parcel.writeString(avatarUrl)
        parcel.writeInt(unreadNotif)
        parcel.writeInt(bubbleNumber)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(dateCreated)
    }


    /**
     * Android uses this object to rebuild User instances. newArray returns slots that stay null
     * until they are filled.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
