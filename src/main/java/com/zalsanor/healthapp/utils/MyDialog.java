/*
 * Wraps AlertDialog.Builder and adds an optional text field.
 */
package com.zalsanor.healthapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提示对话框：可显示提示文字，或一个输入框（setIseditmessage(true)）
 */
public class MyDialog {

    /**
     * Each setter returns the builder, so calls can be chained and then finished with create.
     */
    public static class Builder {
        private AlertDialog.Builder builder;
        /**
         * Created in the constructor even when it is never shown, so getEditmessage always has a
         * field to read and returns an empty string if the field was not added.
         */
        private EditText editText;
        /**
         * Read only in create, so setIseditmessage must be called before create for the field to
         * appear.
         */
        private boolean iseditmessage;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
            editText = new EditText(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setIseditmessage(boolean iseditmessage) {
            this.iseditmessage = iseditmessage;
            return this;
        }

        /** 输入框中的文字 */
        public String getEditmessage() {
            // Meant to be read from a button listener; it reads the field at call time, so it
            // returns whatever the user typed before pressing the button.
            return editText.getText().toString();
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            if (iseditmessage) {
                // The field replaces the content view but not the message, so a message set
                // earlier is shown above the input field.
                builder.setView(editText);
            }
            return builder.create();
        }
    }
}
