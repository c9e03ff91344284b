/*
 * Builds and shows a full-screen dialog with a transparent background from the dialog_info layout
 * and reports the user's choice to a DialogListener. The back icon and any key press call onCancel
 * and dismiss; the action button saves the checkbox state through SettingsStore.setDoNotShowAgain,
 * dismisses, then calls onConfirm. Nothing is kept between calls: each show builds a new Dialog.
 */
package com.melletix.appsmonitor.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckedTextView
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckedTextView
import android.widget.ImageView
import com.melletix.appsmonitor.R
import com.melletix.appsmonitor.utils.SettingsStore

object InfoDialog {

    /**
     * Shows the info dialog.
     * @param context calling context (activity)
     * @param listener listener that is notified of user events.
     */
    fun show(context: Context, listener: InfoDialog.DialogListener) {
        val dialog = Dialog(context, R.style.NewDialog)

        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val lp = WindowManager.LayoutParams()

        if (dialog.window != null) {
            lp.copyFrom(dialog.window!!.attributes)
        }

        lp.width = WindowManager.LayoutParams.MATCH_PARENT

        dialog.window!!.attributes = lp

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.setContentView(R.layout.dialog_info)

        // Runs after setContentView and sets both width and height to fill the screen, going
        // beyond the width-only change made above.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        val itemCheckBox = dialog.findViewById<AppCompatCheckedTextView>(R.id.checkedItem)

        // Item checkbox click handler
        itemCheckBox.setOnClickListener {
            (it as CheckedTextView).toggle()
        }

        val backButton = dialog.findViewById<ImageView>(R.id.iv_back)
        backButton!!.setOnClickListener {
            listener.onCancel()
            dialog.dismiss()
        }

        val actionButton = dialog.findViewById<AppCompatButton>(R.id.actionButton)
        actionButton.setOnClickListener {
            val checkedItem = dialog.findViewById<AppCompatCheckedTextView>(R.id.checkedItem)
            SettingsStore(context).setDoNotShowAgain(checkedItem.isChecked)
            dialog.dismiss()
            listener.onConfirm()
        }

        // Returning true consumes the key, so the dialog's own back handling never runs and every
        // key press closes it through onCancel.
        dialog.setOnKeyListener { _, _, _ ->
            listener.onCancel()
            dialog.dismiss()
            true
        }

        dialog.show()
    }

    interface DialogListener {
        fun onCancel()
        fun onConfirm()
    }
}
