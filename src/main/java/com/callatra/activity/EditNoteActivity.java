/*
 * On open, loads the question's existing note into the editor. On save it writes a full note row
 * built from the question-bank record, plus a submit row with only the id and the text, then posts
 * refresh events and closes.
 */
package com.callatra.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SubmitNotesBean;

/**
 * Writes or changes the note of a question (extra "question_id"): the note goes into the user
 * database and into the queue of notes that the sync uploads.
 */
public class EditNoteActivity extends BaseActivity {
	private EditText noteEdit;
	/**
	 * The key shared by the note, the bank question and the submit row; it is 0 if the extra is
	 * missing.
	 */
	private long questionId;

	@Override
	public void initData() {
		questionId = getIntent().getLongExtra("question_id", 0);
		setTitleText("笔记");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");
		setContentView(R.layout.activity_edit_note);
	}

	@Override
	public void initViews() {
		noteEdit = (EditText) findViewById(R.id.et_note);
		NotesBean note = ProjectApp.getDaoSession(context).getNotesBeanDao().load(questionId);
		if (note != null) {
			noteEdit.setText(note.getContent());
			// Puts the cursor at the end so typing continues the old note.
			noteEdit.setSelection(noteEdit.getText().length());
		}
	}

	@Override
	public void initListeners() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNote(noteEdit.getText().toString().trim());
			}
		});
	}

	private void saveNote(String content) {
		// The text is trimmed first, so a note of only spaces counts as empty and nothing is
		// saved.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入笔记内容");
			return;
		}
		// Chapter, year, numbers and unit are copied from the bank record, so the question must
		// exist in the bank.
		QuestionInfoBean question = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionId);
		ProjectApp.getDaoSession(context).getNotesBeanDao().insertOrReplace(new NotesBean(questionId,
				question.getChapter_parent_id(), question.getChapter_id(), question.getYear(), question.getS_num(),
				question.getNumber_number(), content, question.getUnit()));
		SubmitNotesBean submit = new SubmitNotesBean();
		submit.setQuestion_id(questionId);
		submit.setContent(content);
		ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().insertOrReplace(submit);
		// Events that the question screens listen for; SubjectFWNActivity, for one, rebuilds its
		// lists on the first of them.
		EventBus.getDefault().post("SubjectQuestionClearn");
		EventBus.getDefault().post("YearQuestionClearn");
		showToast("保存成功");
		finish();
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
