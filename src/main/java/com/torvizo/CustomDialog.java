/*
 * Builds a plain dialog in code. The Builder collects string resource ids and two click listeners,
 * and create() lays out one vertical column with the title text, the message text, the positive
 * button and the negative button. Each button passes its click on to its listener with the dialog
 * and its which-code. The setters may be called in any order before create(), and each create()
 * builds a new dialog from the values held at that moment.
 */
package com.torvizo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and two buttons, made by its Builder. A button calls its
 * listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		/**
		 * String resource ids, which create() and addButton hand to setText.
		 */
		private int title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, because window features have to be requested before
			// content is added; it drops the platform title bar, so the title shows only as the
			// first TextView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The title goes first and the message second, so the column reads in that order from
			// the top.
			for (int text : new int[] { title, message }) {
				TextView view = new TextView(context);
				view.setText(text);
				layout.addView(view);
			}
			// The platform ids button1 and button2 let callers look up the positive and negative
			// buttons with findViewById.
			addButton(layout, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, android.R.id.button1);
			addButton(layout, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, android.R.id.button2);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The which-code is captured with the listener, so a listener shared by both buttons can
		 * tell which one was pressed.
		 */
		private void addButton(LinearLayout layout, final CustomDialog dialog, int text,
				final DialogInterface.OnClickListener listener, final int which, int id) {
			Button button = new Button(context);
			button.setId(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
			layout.addView(button);
		}
	}
}
