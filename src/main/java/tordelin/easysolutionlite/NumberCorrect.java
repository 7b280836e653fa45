/*
 * Keeps an EditText holding a number being typed. afterTextChanged removes characters other than
 * digits, '/', '.' and a leading '-', then applies one correction rule to the text. Because
 * rewriting the Editable fires the watcher again, the remaining rules apply on later passes.
 * onFocusChange moves the cursor to the end on focus and tidies the text when focus leaves.
 */
package tordelin.easysolutionlite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class NumberCorrect implements TextWatcher, View.OnFocusChangeListener  {
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {			
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String number = "";
		boolean ischange = false;
		for(int i=0;i<text.length();i++)
		{
			// A minus is allowed only at index 0; for example, "1a2" becomes "12".
			if(!Character.isDigit(text.charAt(i)) && (text.charAt(i)!='/') && (text.charAt(i)!='.') && !(i==0 && (text.charAt(0)=='-')))
			{
				ischange = true;
			}
			else
			{
				number += text.charAt(i);
			}
		}
		if(ischange)
		{
			s.replace(0, s.length(), number);
		}
		
		
		// The rules below still read the unfiltered text; an empty field or a lone minus becomes
		// "0".
		if(text.equals(""))
		{
			s.replace(0, s.length(), "0");
		}
		else if(text.equals("-"))
		{
			s.replace(0, s.length(), "0");
		}
		else
		{
			char first=text.charAt(0);
			char last=text.charAt(text.length()-1);
			// A minus typed at the end toggles the sign: "5-" becomes "-5" and "-5-" becomes "5".
			if(last=='-' && first=='-')
			{
				text=text.substring(1, text.length()-1);
				s.replace(0, s.length(), text);
			}
			else if (last=='-' && first!='-')
			{
				text="-"+text.substring(0, text.length()-1);
				s.replace(0, s.length(), text);
			}
			else
			{
				boolean isDelimiter=false;
				if(text.length()>1)
				{
					if(text.charAt(1)=='/'||text.charAt(1)=='.')
					{
						isDelimiter=true;
					}
					else
					{
						isDelimiter=false;
					}
				}
				// Drops a leading zero unless a delimiter follows it: "05" becomes "5", but "0.5"
				// is kept.
				if(first=='0' && text.length()>1 && !isDelimiter)
				{
					text=text.substring(1, text.length());
					s.replace(0, s.length(), text);
				}
				else
				{
					if(text.length()>2)
					{
						if(text.charAt(2)=='/'||text.charAt(2)=='.')
						{
							isDelimiter=true;
						}
						else
						{
							isDelimiter=false;
						}
					}
					// Same as above after a minus sign: "-05" becomes "-5".
					if(first=='-' && text.length()>2 && text.charAt(1)=='0' && !isDelimiter)
					{
						text="-"+text.substring(2, text.length());
						s.replace(0, s.length(), text);
					}
					else
					{
						// A second '/' turns into a decimal point ("3//" becomes "3."), and a '/'
						// after '.' turns back into a slash ("3./" becomes "3/").
						if(last=='/' && text.length()>2 && text.charAt(text.length()-2)=='/')
						{
							text=text.substring(0, text.length()-2)+".";
							s.replace(0, s.length(), text);
						}
						else if(last=='/' && text.length()>2 && text.charAt(text.length()-2)=='.')
						{
							text=text.substring(0, text.length()-2)+"/";
							s.replace(0, s.length(), text);
						}
						else
						{
							// Allows only one delimiter: when a second '.' or '/' appears, the
							// last typed character is removed; for example, "1.5/" becomes "1.5".
							int first_delimiter = text.indexOf('.');
							if(first_delimiter!=-1)
							{
								int last_delimiter = text.lastIndexOf('.');
								if(last_delimiter!=-1 && first_delimiter!=last_delimiter)
								{
									text = text.substring(0, text.length()-1);
									s.replace(0, s.length(), text);
									return;
								}
								last_delimiter = text.lastIndexOf('/');
								if(last_delimiter!=-1 && first_delimiter!=last_delimiter)
								{
									text = text.substring(0, text.length()-1);
									s.replace(0, s.length(), text);
									return;
								}
							}
							first_delimiter = text.indexOf('/');
							if(first_delimiter!=-1)
							{
								int last_delimiter = text.lastIndexOf('.');
								if(last_delimiter!=-1 && first_delimiter!=last_delimiter)
								{
									text = text.substring(0, text.length()-1);
									s.replace(0, s.length(), text);
									return;
								}
								last_delimiter = text.lastIndexOf('/');
								if(last_delimiter!=-1 && first_delimiter!=last_delimiter)
								{
									text = text.substring(0, text.length()-1);
									s.replace(0, s.length(), text);
									return;
								}
							}
							// A zero typed straight after '/' is removed, so "3/0" becomes "3/".
							if (last=='0' && text.length()>2 && text.charAt(text.length()-2)=='/')
							{
								text=text.substring(0, text.length()-1);
								s.replace(0, s.length(), text);
							}
							
							
						}
						
					}
					
				}
			}
			
			
		}
		
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus)
		{
			String text=((EditText)v).getText().toString();
			((EditText)v).setSelection(text.length());
		}
		else
		{
			// On leaving the field, an empty field becomes "0", a trailing '/' or '.' is dropped,
			// and decimals lose trailing zeros and then a bare point: "2.50" becomes "2.5" and
			// "2.00" becomes "2".
			String text=((EditText)v).getText().toString();
			if(text.length()==0)
			{
				((EditText)v).setText("0");
			}
			else
			{
				char last=text.charAt(text.length()-1);
				if(last == '/' || last == '.')
				{
					text=text.substring(0, text.length()-1);
					((EditText)v).setText(text);
				}
				else if (text.contains("."))
				{
					while(last=='0')
					{
						text=text.substring(0, text.length()-1);
						last=text.charAt(text.length()-1);
					}
					if(last == '.')
					{
						text=text.substring(0, text.length()-1);
					}
					((EditText)v).setText(text);					
				}
			}
		}
		
	}
	

}
