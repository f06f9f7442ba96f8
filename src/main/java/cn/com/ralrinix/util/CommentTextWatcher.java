/*
 * The constructor registers the watcher as the input's text listener and the button's click
 * listener, then sets the starting state. A click copies the text and calls setCanCopy(false). Any
 * later edit calls setCanCopy(true) through afterTextChanged. refresh sets the button's enabled
 * state and label from canCopy and the input's current text, and every state change goes through
 * it.
 */
package cn.com.ralrinix.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralrinix.R;

/**
 * Binds an input to its copy button: the button copies the input's text to the clipboard and shows
 * "已复制" until the text changes (or setCanCopy(true)); with no text it is disabled.
 */
public class CommentTextWatcher implements TextWatcher, View.OnClickListener {
    private Activity activity;
    private EditText editText;
    private TextView copyView;
    /**
     * true while copying is offered; false from a copy until the next edit.
     */
    private boolean canCopy = true;

    public CommentTextWatcher(Activity activity, EditText editText, TextView copyView) {
        this.activity = activity;
        this.editText = editText;
        this.copyView = copyView;
        editText.addTextChangedListener(this);
        copyView.setOnClickListener(this);
        // Needed so the button starts disabled and labelled "copy" when the input starts empty.
        refresh();
    }

    public void setCanCopy(boolean canCopy) {
        this.canCopy = canCopy;
        refresh();
    }

    private void refresh() {
        // After a copy the button is disabled even with text present, so a second tap does nothing
        // until the text changes.
        copyView.setEnabled(canCopy && !TextUtils.isEmpty(editText.getText()));
        copyView.setText(canCopy ? R.string.copy_text : R.string.copied_text);
    }

    @Override
    public void onClick(View v) {
        String text = editText.getText().toString();
        // Also covers a direct call to onClick while copying is off or the input is empty.
        if (!canCopy || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        setCanCopy(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change, including one made in code with setText, turns copying back on and refreshes
        // the button.
        setCanCopy(true);
    }
}
