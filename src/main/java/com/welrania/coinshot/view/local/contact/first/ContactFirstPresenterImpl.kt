/*
 * Turns a typed number or a picked contact into a formatted phone number and starts
 * ContactSecondActivity with it under "phoneNum"; the contact path also adds "name". One request
 * code serves both the READ_CONTACTS permission request and the contact pick. Without the
 * permission, pickContact requests it, and onRequestPermissionsResult opens the picker once it is
 * granted. The picked row comes back through handleActivityResult, which queries its name and
 * number.
 */
package com.welrania.coinshot.view.local.contact.first

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.local.contact.second.ContactSecondActivity
import java.util.Locale

class ContactFirstPresenterImpl(
    private val context: Context,
    private val activity: ContactFirstActivity,
    private var view: ContactFirstView
) : ContactFirstPresenter {
    /**
     * Used both as the permission request code and as the pick request code; both callbacks
     * compare against it.
     */
    private val pickRequestCode = 100

    init {
        view.onItem(this)
    }

    override fun onResult(view: ContactFirstView) {
        this.view = view
        view.onStart2()
    }

    /**
     * On API 21 and above the region argument is Locale.KOREA.country. Older releases use the
     * one-argument overload.
     */
    private fun formatPhoneNumber(number: String): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        PhoneNumberUtils.formatNumber(number, Locale.KOREA.country)
    } else {
        PhoneNumberUtils.formatNumber(number)
    }

    override fun pickContact() {
        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)

        // Only the two PackageManager states are handled. When permission is denied, the request
        // is made whichever way the rationale check goes.
        when (permission) {
            PackageManager.PERMISSION_DENIED -> {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), pickRequestCode)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), pickRequestCode)
                }
            }
            PackageManager.PERMISSION_GRANTED -> {
                val intent = Intent(Intent.ACTION_PICK)
                // Picking from Phone.CONTENT_URI returns the URI of one phone-number row, not of a
                // whole contact, so the query below reads exactly one number.
                intent.data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                activity.startActivityForResult(intent, pickRequestCode)
            }
        }
    }

    override fun submitPhoneNumber() {
        // Trimming applies only to the emptiness check; the untrimmed text is formatted and sent.
        // Input of only spaces shows the toast instead.
        if (view.getPhoneNumber().trim() != "") {
            val intent = Intent(context, ContactSecondActivity::class.java)
            intent.putExtra("phoneNum", formatPhoneNumber(view.getPhoneNumber()))
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "전화번호를 입력하세요", Toast.LENGTH_SHORT).show()
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and other request codes are ignored.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            // Column order matters: the cursor reads index 0 as the name and index 1 as the
            // number.
            val proj = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            )
            val cursor = context.contentResolver.query(data!!.data!!, proj, null, null, null)
            // If the query returns no cursor, nothing happens and the screen stays as it is.
            if (cursor != null) {
                cursor.moveToFirst()
                val name = cursor.getString(0)
                val number = cursor.getString(1)
                val formattedNumber = formatPhoneNumber(number)
                cursor.close()

                val intent = Intent(context, ContactSecondActivity::class.java)
                intent.putExtra("phoneNum", formattedNumber)
                intent.putExtra("name", name)
                Logger.debug("number : $formattedNumber, name : $name")
                context.startActivity(intent)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // An empty grantResults or a denial does nothing. A grant opens the picker right away, so
        // the user does not have to tap again.
        if (requestCode == pickRequestCode
            && (grantResults.isNotEmpty())
            && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            activity.startActivityForResult(intent, pickRequestCode)
        }

    }
}
