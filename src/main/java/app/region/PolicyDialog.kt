/*
 * Builds a non-cancelable consent dialog from the lines added before show, then adds two tappable
 * links that open their URLs and a check box. Callers add lines, set the listener and then call
 * show. The Accept button passes the check box state to the listener and Cancel calls onCancel.
 * shownDialog hands back the dialog so the caller can dismiss it.
 */
package app.region

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

// Privacy policy dialog: the added lines, the terms and privacy links and an acceptance check box.
class PolicyDialog(private val context: Context, private val termsUrl: String, private val privacyUrl: String) {

    interface Listener {
        fun onCancel()

        fun onAccept(checked: Boolean)
    }

    /**
     * Kept in the order of the addLine calls; show reads the list once while building the layout,
     * so only lines added before show appear.
     */
    private val lines = mutableListOf<String>()

    /**
     * Null until setListener is called; with no listener, both buttons notify nobody.
     */
    private var listener: Listener? = null

    /**
     * Set by show and null before the first show.
     */
    private var dialog: AlertDialog? = null

    fun addLine(line: String) {
        lines.add(line)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    // The dialog last shown, so the listener can dismiss it.
    fun shownDialog(): AlertDialog? = dialog

    fun show() {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // setPadding takes raw pixels: 48 left and right, 24 on top and none at the bottom.
        layout.setPadding(48, 24, 48, 0)
        for (line in lines) {
            val textView = TextView(context)
            textView.text = line
            layout.addView(textView)
        }
        layout.addView(link(R.string.privacy_policy_terms, termsUrl))
        layout.addView(link(R.string.privacy_policy_privacy, privacyUrl))
        val checkBox = CheckBox(context)
        checkBox.setText(R.string.privacy_policy_check)
        layout.addView(checkBox)

        // Back cannot dismiss it; only Accept or Cancel closes it.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.privacy_policy_title)
            .setView(layout)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_policy_accept) { _, _ -> listener?.onAccept(checkBox.isChecked) }
            .setNegativeButton(R.string.cancel) { _, _ -> listener?.onCancel() }
            .show()
    }

    /**
     * Makes a text view whose click starts an ACTION_VIEW intent for the URL, so the system picks
     * the app that opens it.
     */
    private fun link(textId: Int, url: String): TextView {
        val textView = TextView(context)
        textView.setText(textId)
        textView.setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        return textView
    }
}
