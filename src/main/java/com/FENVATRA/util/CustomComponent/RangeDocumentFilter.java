/*
 * Document filter for answer fields that can upper-case typed text. When it is given the list of
 * all fields and this field's index, it moves any text past LimitLength to the end of the next
 * field and focuses that field. In Chinese exam mode, typing a half-width space in replace turns
 * every space in the field into a full-width space. The two shorter constructors leave ls_answer
 * null, so they never trim or pass on overflow.
 */
package com.FENVATRA.util.CustomComponent;

import com.FENVATRA.Client.Enum.ExamMode;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * 輸入框輸入超過長度則自動跳到下一個輸入框輸入。
 * _tx_input 目前輸入框
 * _LimitLength 長度
 * _ls_answer 所有輸入框
 * _LineIndex 目前index
 *
 */
public class RangeDocumentFilter extends DocumentFilter {
	private JTextField tx_input;
	private int LimitLength;
	private List<JTextField> ls_answer;
	private int LineIndex;
	/**
	 * Only the second constructor sets this flag.
	 */
	private boolean isUpper = false;
	private ExamMode mode;
	
	public RangeDocumentFilter(JTextField _tx_input, int _LimitLength) {
		this.tx_input = _tx_input;
		this.LimitLength = _LimitLength;
	}

	public RangeDocumentFilter(JTextField _tx_input, int _LimitLength, boolean _isUpper) {
		this.tx_input = _tx_input;
		this.LimitLength = _LimitLength;
		this.isUpper = _isUpper;
	}
	
	public RangeDocumentFilter(JTextField _tx_input, int _LimitLength, List<JTextField> _ls_answer, int _LineIndex, ExamMode _mode) {
		this.tx_input = _tx_input;
		this.LimitLength = _LimitLength;
		this.ls_answer = _ls_answer;
		this.LineIndex = _LineIndex;
		this.mode = _mode;
	}
	
	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		if (isUpper)
			string = string.toUpperCase();
		super.insertString(fb, offset, string, attr);
		
		// For example, with a limit of 5, typing F into ABCDE gives ABCDEF. F is then appended to
		// the next field and this field is cut back to ABCDE. The last field in the list keeps its
		// overflow.
		if (ls_answer != null && tx_input.getText().length() > LimitLength && LineIndex + 1 < ls_answer.size()) {
			System.out.println(tx_input.getText().substring(LimitLength, tx_input.getText().length()) + ls_answer.get(LineIndex + 1).getText());
			ls_answer.get(LineIndex + 1).setText(ls_answer.get(LineIndex + 1).getText() + tx_input.getText().substring(LimitLength, tx_input.getText().length()));
			// setText runs this filter's replace again, but the text is now at the limit, so it
			// does not overflow a second time. Appending to the next field through setText can
			// push that field's own overflow further on if it has a filter.
			tx_input.setText(tx_input.getText().substring(0, LimitLength));
			ls_answer.get(LineIndex + 1).requestFocus(true);
		}
	}
	
	@Override
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		// Deletions pass through unchanged and only log.
		System.out.println("remove");
		super.remove(fb, offset, length);
	}
	
	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		if (isUpper)
			text = text.toUpperCase();

		super.replace(fb, offset, length, text, attrs);
		
		// Runs after super.replace, so the document already contains the typed space.
		if (mode == ExamMode.Chinese)//中文時，強制將半形切換成全形
			doChangeBlank(text, offset);
		
		if (ls_answer != null && tx_input.getText().length() > LimitLength && LineIndex + 1 < ls_answer.size()) {
			System.out.println(tx_input.getText().substring(LimitLength, tx_input.getText().length()) + ls_answer.get(LineIndex + 1).getText());
			ls_answer.get(LineIndex + 1).setText(ls_answer.get(LineIndex + 1).getText() + tx_input.getText().substring(LimitLength, tx_input.getText().length()));
			tx_input.setText(tx_input.getText().substring(0, LimitLength));
			ls_answer.get(LineIndex + 1).requestFocus(true);

		}

	}
	
	//中文時，強制將半形切換成全形
	public void doChangeBlank(String text,int offset) {
		// Acts only when the inserted text is exactly one space. The setText below re-enters
		// replace with the whole field text, which is not a single space, so it does not loop.
		if(" ".equals(text)){
			tx_input.setText(tx_input.getText().replaceAll(" ", "　"));
			tx_input.setCaretPosition(offset + 1);//讓游標停在剛鍵入的空白之後
			System.out.println("切換空白");
		}
	}
}
