/*
 * An EditText that keeps a list of topics, each stored as its text wrapped in a prefix on both
 * sides, and treats each topic in the field as one unit. setTopic inserts a topic at the caret, a
 * TextWatcher colours topic occurrences after every change, and onSelectionChanged moves a caret
 * inside a topic to its end. A key listener makes the first delete inside a topic select the whole
 * topic, and the next delete removes both the text and the list entry. The pendingRevert flag
 * links the key listener and the watcher: while it is set, the next change that alters the text is
 * undone.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.selsavia.android.yaya.R;

import java.util.ArrayList;
import java.util.List;

public class TopicEditText extends AppCompatEditText {

    private List<Topic> topics;
    private int topicColor;
    private int accentColor;
    /**
     * Set when a delete key selected a whole topic; cleared when that topic is deleted or when the
     * watcher undoes an edit.
     */
    private boolean pendingRevert;
    private Context context;

    public TopicEditText(Context context) {
        this(context, null);
    }

    public TopicEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setupListeners() {
        this.addTextChangedListener(new TextWatcher() {
            // Snapshot from beforeTextChanged, used to undo a change while a revert is pending.
            String previousText;

            @Override
            public void afterTextChanged(Editable s) {
                // setText here re-enters the watcher; the flag is cleared first so the nested call
                // highlights instead of reverting again.
                if (pendingRevert && !previousText.equals(s.toString())) {
                    //this is a genuine change since we're pending a revert
                    pendingRevert = false;
                    setText(previousText);
                } else {
                    highlightTopics(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only key-down is handled; the matching key-up passes through.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }

                    int start = getSelectionStart();
                    int end = getSelectionEnd();

                    //With a selection, drop the topic whose text matches it and let the key delete normally
                    if (start != end) {
                        //A selection has been made
                        String selection = getText().toString().substring(start, end);

                        // The list entry is removed only when the selection exactly matches a
                        // topic's full text. Returning false in every case lets the default delete
                        // remove the selected characters.
                        for (int i = 0; i < topics.size(); i++) {
                            Topic topic = topics.get(i);
                            if (selection.equals(topic.getText())) {
                                topics.remove(topic);
                                pendingRevert = false;
                                return false;
                            }
                        }
                    } else {//There is no selection, we potentially need to select the entire topic
                        Editable text = getText();
                        int searchPoint = 0;
                        int index;

                        // Topics are searched in list order, each search starting after the
                        // previous match, so the list order is expected to follow their order in
                        // the text.
                        for (int i = 0; i < topics.size(); i++) {
                            Topic topic = topics.get(i);
                            CharSequence seq = topic.getText();

                            index = getText().toString().indexOf(seq.toString(), searchPoint);

                            // A caret at 0 is skipped since nothing precedes it. In "hi #ab# x"
                            // the topic "#ab#" is at 3 with length 4, so a caret anywhere from 3
                            // to 7 selects 3..7 and consumes the key.
                            if (index != -1 && start != 0 && start >= index && start <= index + seq.length()) {
                                //The user is deleting from a position that is within the bounds of a topic. We set the selection over the entie topic, record the pending revert and return.
                                setSelection(index, index + seq.length());
                                pendingRevert = true;
                                return true;
                            }

                            searchPoint = index + seq.length();
                        }
                    }
                }

                return false;
            }
        });
    }

    private void init(Context context) {
        this.context = context;
        topics = new ArrayList<Topic>();
        topicColor = ContextCompat.getColor(context, R.color.gc_beige);
        accentColor = ContextCompat.getColor(context, R.color.gc_reply_blue);
        pendingRevert = false;
        setupListeners();
    }

    /**
     * Clears the list when the field is empty, otherwise colours the first occurrence of each
     * topic; topics not in the text stay in the list.
     */
    private void highlightTopics(String editable) {
        //Here we highlight the topics in the text.

        if (topics.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(editable)) {
            //If the text is empty, its safe to assume all topics are gone.
            topics.clear();
            return;
        }

        Editable spannable = getText();
        CharSequence currentTopic;
        int start, end;

        for (int i = 0; i < topics.size(); i++) {
            Topic topic = topics.get(i);
            currentTopic = topic.getText();

            start = editable.indexOf(currentTopic.toString());

            //Topics not found in the text are skipped.
            if (start == -1) {
                continue;
            }

            end = start + currentTopic.length();
            spannable.setSpan(
                    new ForegroundColorSpan(topicColor),//Colour
                    start,//Start
                    end,//End
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Flags
        }
    }

    public List<Topic> getTopicList() {
        return topics;
    }

    /**
     * A selection start after a topic's first character and up to its end is moved to the topic's
     * end; for "#ab#" at 3, a caret at 5 moves to 7. The strict > keeps a start exactly on the
     * first character, which lets the delete key's whole-topic selection stand.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // topics is null until init runs, so calls before then return early.
        if (topics == null || topics.size() == 0) {
            return;
        }

        int start;
        int end;

        for (int i = 0; i < topics.size(); i++) {
            Topic topic = topics.get(i);
            CharSequence seq = topic.getText();

            start = getText().toString().indexOf(seq.toString());
            end = start + seq.length();

            if (start == -1) {
                continue;
            }

            if (selStart > start && selStart <= end) {
                setSelection(end);
            }
        }
    }

    /**
     * Add a topic to the EditText, wrapped in its prefix, and keep the backing
     * topic object.
     */
    public void setTopic(Topic topic) {
        // Returns without change for a null topic or an empty prefix or text.
        if (topic == null) {
            return;
        }

        String prefix = topic.getPrefix();
        String text = topic.getText();

        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(text)) {
            return;
        }

        // Prefix "#" and text "ab" become "#ab#", written back into the caller's Topic.
        text = prefix + text + prefix;
        topic.setText(text);

        // Added before the text is inserted so the watcher run by the insert already colours it.
        topics.add(topic);

        int where = this.getSelectionStart();
        Editable editable = this.getText();

        // getSelectionStart is -1 when the field has no selection, and then the topic is listed
        // but not inserted. After the first insert the caret follows the topic, so the space lands
        // right after it and the caret ends after the space.
        if (where >= 0) {
            editable.insert(where, text);

            editable.insert(this.getSelectionStart(), " ");
            this.setSelection(this.getSelectionStart());
        }
    }

    public void setTopicColor(int color) {
        topicColor = color;
    }

    /**
     * Inner non-static class, so instances are created through a TopicEditText instance; after
     * setTopic its text holds the prefixed form.
     */
    public class Topic {
        private String prefix;
        private String text;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
