/*
 * Lets the user edit the child's profile. It fills the form from UserManager, lets the choice
 * fields be set through option and month pickers, and submits the result. Picker lists are built
 * in initPicker, and fillInfo, run from initViews, reads levelList, so the lists must exist before
 * the form is filled. Each picker keeps its current choice in an index field, which reopens the
 * picker at that choice, while submit rebuilds the numeric values from the displayed label text.
 * The avatar is edited in EditAvatarActivity, comes back through onActivityResult as headUri, and
 * a status-1 reply to user_relative_action code 65 closes the screen with RESULT_OK.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditInfoActivity extends BaseActivity {

    private ConstraintLayout rootLayout;

    private Button submitBtn;

    private ShapeImageView headView;

    private EditText nameEt;

    private RadioButton girlRb;

    private RadioButton boyRb;

    private TextView birthTv;

    private TextView stateTv;

    private TextView parentTv;

    private TextView levelTv;

    private EditText wordEt;

    private ImageView declarationMore;

    //选择器弹出框数据
    List<String> stateList;

    List<String> levelList;

    List<String> declarationList;

    List<String> parentList;

    //用于保存分类当前状态
    int stateIndex;

    /**
     * Zero-based position in levelList; it stays at its current value when the stored English
     * level is out of range, while fillInfo then shows the first label.
     */
    int levelIndex;

    /**
     * Only the declaration picker sets this, so it starts at 0 and does not follow text typed into
     * wordEt.
     */
    int declarationIndex;

    int parentIndex;

    /**
     * Avatar state: null means no avatar yet and blocks submit, Uri.EMPTY marks that the user
     * already has a server avatar, and any other value is a local image returned by
     * EditAvatarActivity.
     */
    Uri headUri;

    /**
     * Request code that onActivityResult matches to pick up the edited avatar.
     */
    private final int avatarRequestCode = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // Builds the option lists; fillInfo reads levelList, so this must have run before the form
        // is filled.
        initPicker();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_editinfo_root);
        submitBtn = findView(submitBtn, R.id.id_activity_editinfo_submit_btn);
        headView = findView(headView, R.id.id_activity_editinfo_head);
        nameEt = findView(nameEt, R.id.id_activity_editinfo_name_et);
        girlRb = findView(girlRb, R.id.id_activity_editinfo_girl_rb);
        boyRb = findView(boyRb, R.id.id_activity_editinfo_boy_rb);
        birthTv = findView(birthTv, R.id.id_activity_editinfo_birth_tv);
        stateTv = findView(stateTv, R.id.id_activity_editinfo_state_tv);

        parentTv = findView(parentTv, R.id.id_activity_editinfo_parent_tv);

        levelTv = findView(levelTv, R.id.id_activity_editinfo_level_tv);
        wordEt = findView(wordEt, R.id.id_activity_editinfo_word_et);
        declarationMore = findView(declarationMore, R.id.id_activity_basicinfo_declaration_more);
        // This dialog is the one that showLoading and dismissLoading in submit and onBusEvent
        // drive.
        createLoadingDialog(R.style.UploadingDialog);
        fillInfo();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditInfoActivity.this, EditAvatarActivity.class);
                // A local image from an earlier edit takes priority and is passed as the uri
                // extra; with Uri.EMPTY or null the server avatar URL is passed instead when there
                // is one, and with neither the editor opens without extras.
                if (headUri != null && headUri != Uri.EMPTY) {
                    intent.putExtra("uri", headUri);
                } else if (!TextUtils.isEmpty(UserManager.getInstance().getHeadUrl())) {
                    intent.putExtra("headUrl", UserManager.getInstance().getHeadUrl());
                }
                startActivityForResult(intent, avatarRequestCode);
            }
        });
        //选择出生年月选择器
        findViewById(R.id.id_activity_editinfo_birth_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the dialog opens, since a text field may still hold
                // focus.
                SystemUtils.hideKeyboard(v);
                showBirthPicker();
            }
        });
        //选择启蒙状态
        findViewById(R.id.id_activity_editinfo_state_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 0 to 3 select the state, level, declaration and parent lists in
                // showOptionPicker.
                showOptionPicker(0);
            }
        });
        //选择英语水平
        findViewById(R.id.id_activity_editinfo_level_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPicker(1);
            }
        });
        //选择宣言
        findViewById(R.id.id_activity_editinfo_declaration_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPicker(2);
            }
        });

        //选择爸爸妈妈
        findViewById(R.id.id_activity_editinfo_parent_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionPicker(3);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the avatar editor replaces headUri; a cancelled edit keeps
        // the previous avatar state.
        if (RESULT_OK == resultCode) {
            if (avatarRequestCode == requestCode) {
                // Reads the uri extra set by the avatar editor; the result Intent must be non-null
                // here.
                headUri = data.getParcelableExtra("uri");
                headView.setImageURI(headUri);
            }
        }
    }

    /**
     * Besides the text, this sets stateIndex, parentIndex and levelIndex so the pickers open on
     * the stored choices.
     */
    private void fillInfo() {

        if (!TextUtils.isEmpty(UserManager.getInstance().getHeadUrl())) {
            ImageLoader.getInstance().loadImage(this, UserManager.getInstance().getHeadUrl(), headView);
            // Marks that a server avatar exists, so submit passes its null check without a new
            // upload.
            headUri = Uri.EMPTY;
        }
        nameEt.setText(UserManager.getInstance().getNickname());

        // Gender "0" checks the girl button; any other value, including null, checks the boy
        // button.
        if ("0".equals(UserManager.getInstance().getGender())) {
            girlRb.setChecked(true);
        } else {
            boyRb.setChecked(true);
        }

        if (!TextUtils.isEmpty(UserManager.getInstance().getBirthday())) {

            String birth = UserManager.getInstance().getBirthday();
            // Only six-character values are shown, so a value in YYYYMM form becomes YYYY.MM;
            // other lengths leave the field's text unchanged.
            if (birth.length() == 6) {
                birthTv.setText(birth.substring(0, 4) + "." + birth.substring(4));
            }

        } else {
            birthTv.setText("");
        }

        // Month age maps to a state: 1 to 23 gives index 1, 24 or more gives index 2, and empty, 0
        // or negative gives index 0; for example "18" shows the one-year label.
        if (!TextUtils.isEmpty(UserManager.getInstance().getMonthAge()) && Integer.parseInt(UserManager.getInstance().getMonthAge()) > 0 && Integer.parseInt(UserManager.getInstance().getMonthAge()) < 24) {
            stateTv.setText(getResources().getString(R.string.label_basicinfo_activity_one_year));
            stateIndex = 1;
        } else if (!TextUtils.isEmpty(UserManager.getInstance().getMonthAge()) && Integer.parseInt(UserManager.getInstance().getMonthAge()) >= 24) {
            stateTv.setText(getResources().getString(R.string.label_basicinfo_activity_over_two_year));
            stateIndex = 2;
        } else {
            stateTv.setText(getResources().getString(R.string.label_basicinfo_activity_not_enlightenment));
            stateIndex = 0;
        }

        // Parent role "0" shows the mother entry at index 0, and any other value falls to the
        // father entry at index 1, matching the order in parentList.
        if ("0".equals(UserManager.getInstance().getParentRole())) {
            parentTv.setText("妈妈");
            parentIndex = 0;
        } else {
            parentTv.setText("爸爸");
            parentIndex = 1;
        }


        // Stored levels 1 to 3 are one-based while levelList is zero-based, so "2" shows
        // levelList.get(1) and sets levelIndex to 1.
        if (!TextUtils.isEmpty(UserManager.getInstance().getEnglishLevel()) && Integer.parseInt(UserManager.getInstance().getEnglishLevel()) >= 1 && Integer.parseInt(UserManager.getInstance().getEnglishLevel()) <= 3) {
            levelTv.setText(levelList.get(Integer.parseInt(UserManager.getInstance().getEnglishLevel()) - 1));
            levelIndex = Integer.parseInt(UserManager.getInstance().getEnglishLevel()) - 1;
        } else {
            levelTv.setText(levelList.get(0));
        }
        wordEt.setText(UserManager.getInstance().getDeclaration());

    }

    /**
     * Checks the fields in order and toasts the first one that is missing; only when all pass does
     * it send the update and return before the toast.
     */
    private void submit() {

        String message = "";

        // Only null fails here; Uri.EMPTY from fillInfo counts as an existing avatar.
        if (headUri == null) {
            message = "请上传头像";
        } else if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            message = "请填写宝宝昵称";
        } else if ("".equals(birthTv.getText().toString())) {
            message = "请选择出生年月";
        } else if ("".equals(stateTv.getText().toString())) {
            message = "请选择启蒙状态";
        } else if ("".equals(levelTv.getText().toString())) {
            message = "请选择英语水平";
        } else if ("".equals(parentTv.getText().toString())) {
            message = "请选择爸爸妈妈";
        } else if (TextUtils.isEmpty(wordEt.getText().toString().trim())) {
            message = "请填写或选择启蒙宣言";
        } else {
            showLoading();

            int monthAge = 0;

            // Month age is recovered from the label, not from stateIndex: the not-enlightened
            // label sends 0, the one-year label 12, and anything else 24, so a stored age of 18 is
            // sent back as 12.
            if (getResources().getString(R.string.label_basicinfo_activity_not_enlightenment).equals(stateTv.getText().toString())) {
                monthAge = 0;
            } else if (getResources().getString(R.string.label_basicinfo_activity_one_year).equals(stateTv.getText().toString())) {
                monthAge = 12;
            } else {
                monthAge = 24;
            }

            int level = 1;

            // Level labels map back to the one-based values fillInfo reads: no_know gives 1,
            // easy_listen gives 2, and anything else gives 3.
            if (getResources().getString(R.string.label_basicinfo_activity_no_know).equals(levelTv.getText().toString())) {
                level = 1;
            } else if (getResources().getString(R.string.label_basicinfo_activity_easy_listen).equals(levelTv.getText().toString())) {
                level = 2;
            } else {
                level = 3;
            }

            int gender = 0;

            if (girlRb.isChecked()) {
                gender = 0;
            } else {
                gender = 1;
            }

            // The birthday goes out without its dot (YYYY.MM becomes YYYYMM), and the parent value
            // is parentIndex, 0 for the mother entry and 1 for the father entry; onBusEvent
            // handles the reply.
            sendAction("user_relative_action", 65, 0L, nameEt.getText().toString().trim(),parentIndex, birthTv.getText().toString().replace(".", ""), monthAge, level, wordEt.getText().toString().trim(), gender);
            return;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * List order matters: fillInfo and submit rely on state indexes 0 to 2, level indexes 0 to 2
     * standing for levels 1 to 3, and parent index 0 being the mother entry.
     */
    private void initPicker() {
        //初始化选择器数据
        stateList = new ArrayList<>();
        stateList.add(getResources().getString(R.string.label_basicinfo_activity_not_enlightenment));
        stateList.add(getResources().getString(R.string.label_basicinfo_activity_one_year));
        stateList.add(getResources().getString(R.string.label_basicinfo_activity_over_two_year));


        parentList = new ArrayList<>();
        parentList.add("妈妈");
        parentList.add("爸爸");

        levelList = new ArrayList<>();
        levelList.add(getResources().getString(R.string.label_basicinfo_activity_no_know));
        levelList.add(getResources().getString(R.string.label_basicinfo_activity_easy_listen));
        levelList.add(getResources().getString(R.string.label_basicinfo_activity_easy_use));

        declarationList = new ArrayList<>();
        declarationList.add(getResources().getString(R.string.label_basicinfo_activity_declar_1));
        declarationList.add(getResources().getString(R.string.label_basicinfo_activity_declar_2));
        declarationList.add(getResources().getString(R.string.label_basicinfo_activity_declar_3));
        declarationList.add(getResources().getString(R.string.label_basicinfo_activity_declar_4));
        declarationList.add(getResources().getString(R.string.label_basicinfo_activity_declar_5));

    }

    /**
     * Builds a new dialog picker on each call; type chooses both the list shown, preselected at
     * its saved index, and the field the selection is written back to.
     */
    private void showOptionPicker(final int type) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder optionBuilder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(EditInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (type == 0) {
                    stateTv.setText(stateList.get(options1));
                    stateIndex = options1;
                } else if (type == 1) {
                    levelTv.setText(levelList.get(options1));
                    levelIndex = options1;
                } else if (type == 2) {
                    // A chosen declaration replaces whatever was typed in wordEt, which stays
                    // editable afterwards.
                    wordEt.setText(declarationList.get(options1));
                    declarationIndex = options1;
                } else if (type == 3) {
                    parentTv.setText(parentList.get(options1));
                    parentIndex = options1;
                }
            }
        });
        optionBuilder.isDialog(true);
        OptionsPickerView optionPicker = optionBuilder.build();
        if (type == 0) {
            optionPicker.setPicker(stateList);
            optionPicker.setSelectOptions(stateIndex);
        } else if (type == 1) {
            optionPicker.setPicker(levelList);
            optionPicker.setSelectOptions(levelIndex);
        } else if (type == 2) {
            optionPicker.setPicker(declarationList);
            optionPicker.setSelectOptions(declarationIndex);
        } else if (type == 3){
            optionPicker.setPicker(parentList);
            optionPicker.setSelectOptions(parentIndex);
        }

        optionPicker.show();
    }


    /**
     * Opens a year-and-month picker seeded from the current birth text and limited to the range
     * from ten years back to now.
     */
    private void showBirthPicker() {

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // Text in YYYY.MM form seeds the picker; Calendar months are zero-based, so month 05
        // becomes 4, and the day is pinned to 1. Empty text or the unselected label leaves it at
        // the current date.
        if (!TextUtils.isEmpty(birthTv.getText().toString()) && !"未选择".equals(birthTv.getText().toString())) {
            String[] months = birthTv.getText().toString().split("\\.");
            selectedDate.set(Integer.parseInt(months[0]), Integer.parseInt(months[1]) - 1, 1);
        }

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Start is January 1st of the year ten years back, and end is the current moment.
        startDate.set(endDate.get(Calendar.YEAR) - 10, 0, 1);

        //时间选择器
        com.bigkoo.pickerview.builder.TimePickerBuilder pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes the choice in DateUtils.FORMAT_DOT_MONTH form; the dot split above and
                // the dot removal in submit expect year, dot, month.
                birthTv.setText(DateUtils.formatMillis(date.getTime(), DateUtils.FORMAT_DOT_MONTH));
            }
        });
        // Only the year and month columns are shown, and isCyclic lets the wheels wrap around.
        pvTime.setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "", "", "", "")
                .isCyclic(true)
                .build().show();
    }


    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        // Only the reply to the submit request is handled; every status ends the loading dialog,
        // but only status 1 returns RESULT_OK and closes, so after any other status the form stays
        // open for another try.
        if ("user_relative_action".equals(response.getAction())) {
            if (65 == response.getCode()) {
                dismissLoading();
                if (1 == response.getStatus()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the loading dialog before the activity is torn down, in case a request is still
        // pending.
        cancelLoading();
        super.onDestroy();
    }
}
