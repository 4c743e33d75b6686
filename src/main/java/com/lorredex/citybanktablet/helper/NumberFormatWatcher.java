/*
 * Reformats an EditText's content after each edit. It strips hyphens and passes the remaining text
 * to StringUtil.insertSeparator, using either hyphens or commas as the separator. It acts only on
 * non-empty text made of digits, commas and hyphens.
 */
package com.lorredex.citybanktablet.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorredex.citybanktablet.request.StringUtil;

public class NumberFormatWatcher implements TextWatcher
{
	private EditText editText;
	private String separator;
	
	public NumberFormatWatcher(EditText editText, String separator)
	{
		this.editText = null;
		this.separator = "";
		this.editText = editText;
		this.separator = separator;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		try
		{
			// Removed first so that setText below does not fire this watcher again and recurse. It
			// is re-added on both the normal path and the exception path.
			editText.removeTextChangedListener(this);
			String string = editText.getText().toString();
			if (!string.equals("") && string.matches("[0-9,-]+")) {
				if("-".equals(separator)){
					string = editText.getText().toString().replaceAll("-", "");
					if (!string.startsWith("0")) {
						string = StringUtil.insertSeparator(string,"-", 4,1);
					} else {
						// a leading zero clears the field
						string = "";
					}
					editText.setText(string);
				}else if(",".equals(separator)){
					string = editText.getText().toString().replaceAll("-", "");
					if (!string.startsWith("0")) {
						string = StringUtil.insertSeparator(string,",", 3,0);
					} else {
						string = "";
					}
					editText.setText(string);
				}
				// Moves the cursor to the end of the rewritten text. This also runs for any other
				// separator value, where the text itself is left unchanged.
				editText.setSelection(editText.getText().length());
			}
			
			editText.addTextChangedListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			editText.addTextChangedListener(this);
		}
	}
}
