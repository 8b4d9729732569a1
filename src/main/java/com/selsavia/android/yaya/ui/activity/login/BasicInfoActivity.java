/*
 * Collects baby and parent profile details in a two-step form and saves them with request 65 under
 * user_relative_action. The first step checks avatar, nickname, birth month and start state, then
 * goToNextStep swaps to the parent panel and relabels the button so the next click submits. Option
 * pickers write both a label and an index, and submitInfo later turns the labels back into the
 * numbers sent to the server. With the isEdit extra, fillUserInfo prefills both steps from
 * UserManager. After a successful save, edit mode sends request 81 and a first fill marks the
 * profile finished; in both cases the screen closes.
 */
package com.selsavia.android.yaya.ui.activity.login;

import android.app.Activity;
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

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.mine.EditAvatarActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BasicInfoActivity extends BaseActivity{

    /**
     * Picker choices in display order; an option's position is the index kept in the matching
     * field below.
     */
    List<String> stateOptions;
    List<String> levelOptions;
    List<String> declarationOptions;

    /**
     * Positions of the current choices, used so each picker opens on the option already shown.
     */
    int stateIndex;
    int levelIndex;
    int declarationIndex;

    /**
     * Null means no avatar yet, which blocks goToNextStep; Uri.EMPTY marks an existing remote
     * avatar; otherwise it is the image returned by EditAvatarActivity.
     */
    Uri avatarUri;
    private final int avatarRequestCode = 100;
    /**
     * Read from the isEdit extra; false when the extra or the whole bundle is absent.
     */
    boolean isEdit;

    private ImageView backButton;
    private ConstraintLayout babyInfoLayout;
    private ConstraintLayout parentInfoLayout;
    private TextView babyInfoText;
    private TextView parentInfoText;
    private View babyDivider;
    private View parentDivider;
    private ShapeImageView headImage;
    private EditText nicknameEdit;
    private RadioButton girlRadio;
    private RadioButton boyRadio;
    private TextView birthText;
    private TextView stateText;
    private RadioButton munRadio;
    private RadioButton dadRadio;
    private TextView levelText;
    private EditText declarationEdit;
    private ImageView declarationMore;
    private Button submitButton;

    /**
     * type selects the list: 0 for start state, 1 for level, 2 for declaration. The listener
     * stores both the chosen label and its index, so a later call opens on the same entry; any
     * other type gives the picker no data.
     */
    private void showPicker(final int type){
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (type == 0) {
                    stateText.setText(stateOptions.get(options1));
                    stateIndex = options1;
                }else if (type == 1) {
                    levelText.setText(levelOptions.get(options1));
                    levelIndex = options1;
                }else if (type == 2) {
                    // A chosen declaration lands in an editable field, so the user can still
                    // change it by hand.
                    declarationEdit.setText(declarationOptions.get(options1));
                    declarationIndex = options1;
                }
            }
        }).isDialog(true).build();
        if (type == 0) {
            pickerView.setPicker(stateOptions);
            pickerView.setSelectOptions(stateIndex);
        }else if (type == 1) {
            pickerView.setPicker(levelOptions);
            pickerView.setSelectOptions(levelIndex);
        }else if (type == 2){
            pickerView.setPicker(declarationOptions);
            pickerView.setSelectOptions(declarationIndex);
        }
        pickerView.show();
    }

    private void fillUserInfo(){

        // An existing remote avatar sets avatarUri to Uri.EMPTY so the avatar check in
        // goToNextStep passes without a new upload.
        if (!TextUtils.isEmpty(UserManager.getInstance().getHeadUrl())) {
            ImageLoader.getInstance().loadImageWithFade(this, UserManager.getInstance().getHeadUrl(), headImage);
            avatarUri = Uri.EMPTY;
        }

        nicknameEdit.setText(UserManager.getInstance().getName());

        // Any value other than "0", including null, checks the boy button.
        if ("0".equals(UserManager.getInstance().getBabySex())){
            girlRadio.setChecked(true);
        }else {
            boyRadio.setChecked(true);
        }

        if (!TextUtils.isEmpty(UserManager.getInstance().getBirth())){
            String birth = UserManager.getInstance().getBirth();
            // Birth is stored as year and month digits, so "201903" shows as "2019.03"; a
            // non-empty value of another length leaves the field as the layout set it.
            if (birth.length() == 6){
                birthText.setText(birth.substring(0,4) + "." + birth.substring(4));
            }
        }else {
            birthText.setText("未选择");
        }

        // The study value is bucketed: 1 to 23 selects the one-year option (index 1), 24 or more
        // the two-year option (index 2), and empty, zero or negative the first option. For example
        // 18 shows the one-year label.
        if (!TextUtils.isEmpty(UserManager.getInstance().getStudy()) && Integer.parseInt(UserManager.getInstance().getStudy()) > 0 && Integer.parseInt(UserManager.getInstance().getStudy()) < 24) {
            stateText.setText(getResources().getString(R.string.label_basicinfo_activity_one_year));
            stateIndex = 1;
        }else if (!TextUtils.isEmpty(UserManager.getInstance().getStudy()) && Integer.parseInt(UserManager.getInstance().getStudy()) >= 24){
            stateText.setText(getResources().getString(R.string.label_basicinfo_activity_over_two_year));
            stateIndex = 2;
        }else {
            stateText.setText(getResources().getString(R.string.label_basicinfo_activity_not_enlightenment));
            stateIndex = 0;
        }

        // "0" checks the mum button and anything else the dad button, matching submitInfo, which
        // sends 0 for mum.
        if ("0".equals(UserManager.getInstance().getSex())){
            munRadio.setChecked(true);
        }else {
            dadRadio.setChecked(true);
        }

        // Levels 1 to 3 map to option indexes 0 to 2; anything else shows the first option.
        // levelIndex follows the shown option, so the picker opens on it.
        if (!TextUtils.isEmpty(UserManager.getInstance().getParentLevel()) && Integer.parseInt(UserManager.getInstance().getParentLevel()) >= 1 && Integer.parseInt(UserManager.getInstance().getParentLevel()) <= 3){
            levelText.setText(levelOptions.get(Integer.parseInt(UserManager.getInstance().getParentLevel()) - 1));
            levelIndex = Integer.parseInt(UserManager.getInstance().getParentLevel()) - 1;
        }else {
            levelText.setText(levelOptions.get(0));
        }

        declarationEdit.setText(UserManager.getInstance().getWords());

    }

    private void submitInfo(){
        // Only the level and declaration are checked here; the first-step fields were checked by
        // goToNextStep.
        if ("未选择".equals(levelText.getText().toString())){
            Toast.makeText(this, "请选择英语水平", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(declarationEdit.getText().toString().trim())){
            Toast.makeText(this,"请填写或选择启蒙宣言",Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // Maps the state label back to 0, 12 or 24. The bucketing loses detail: a loaded study
        // value of 18 shows the one-year label and is sent back as 12.
        int state = 0;
        if (getResources().getString(R.string.label_basicinfo_activity_not_enlightenment).equals(stateText.getText().toString())){
            state = 0;
        }else if (getResources().getString(R.string.label_basicinfo_activity_one_year).equals(stateText.getText().toString())){
            state = 12;
        }else {
            state = 24;
        }
        // Maps the level label to 1, 2 or 3, the inverse of the level-minus-one index used in
        // fillUserInfo; any label other than the first two is sent as 3.
        int level = 1;
        if (getResources().getString(R.string.label_basicinfo_activity_no_know).equals(levelText.getText().toString())){
            level = 1;
        }else if (getResources().getString(R.string.label_basicinfo_activity_easy_listen).equals(levelText.getText().toString())){
            level = 2;
        }else {
            level = 3;
        }
        // Arguments in order: nickname, parent sex (0 mum, 1 dad), birth with its dot removed
        // ("2019.03" becomes "201903"), state, level, declaration, baby sex (0 girl, 1 boy). The
        // reply arrives in onBusEvent.
        sendRequest("user_relative_action", 65, 0L, nicknameEdit.getText().toString().trim(), munRadio.isChecked() ? 0 : 1, birthText.getText().toString().replace(".",""), state, level, declarationEdit.getText().toString().trim(), !girlRadio.isChecked() ? 1 : 0);
    }

    /**
     * Runs the first-step checks in order and stops at the first failure with a toast; on success
     * it shows the parent panel, moves the text highlight and divider to its tab, and relabels the
     * button so the next click submits.
     */
    private void goToNextStep(){
        if (avatarUri == null){
            Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())){
            Toast.makeText(this, "请填写宝宝昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        // The 未选择 placeholder text counts as no choice made, here and in submitInfo and
        // showBirthPicker.
        if ("未选择".equals(birthText.getText().toString())){
            Toast.makeText(this, "请选择出生年月", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("未选择".equals(stateText.getText().toString())){
            Toast.makeText(this, "请选择启蒙状态", Toast.LENGTH_SHORT).show();
            return;
        }
        babyInfoLayout.setVisibility(View.GONE);
        parentInfoLayout.setVisibility(View.VISIBLE);
        babyInfoText.setTextColor(getResources().getColor(R.color.gc_text_define));
        parentInfoText.setTextColor(getResources().getColor(R.color.gc_green));
        babyDivider.setVisibility(View.INVISIBLE);
        parentDivider.setVisibility(View.VISIBLE);
        submitButton.setText("完成");
    }

    /**
     * Opens a year-and-month picker preset to the shown birth month, or to today when none is
     * chosen. Calendar months start at 0, so "2019.03" presets month 2 of 2019, day 1. The range
     * runs from 1 January ten years before the current year up to now.
     */
    private void showBirthPicker(){
        Calendar selectDate = Calendar.getInstance();
        if (!"未选择".equals(birthText.getText().toString())) {
            String birth = birthText.getText().toString();
            String[] sp = birth.split("\\.");
            selectDate.set(Integer.parseInt(sp[0]), Integer.parseInt(sp[1]) - 1, 1);
        }
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(endDate.get(Calendar.YEAR) - 10, 0, 1);
        com.bigkoo.pickerview.view.TimePickerView pvTime = new TimePickerBuilder(BasicInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // showBirthPicker and submitInfo both rely on this text being year and month
                // separated by a dot.
                birthText.setText(DateUtils.formatMillis(date.getTime(),DateUtils.FORMAT_DOT_MONTH));
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).isDialog(true).setDate(selectDate).setRangDate(startDate,endDate).setLabel("年","月","","","","").isCyclic(true).build();
        pvTime.show();
    }

    public static void start(boolean isAnim){
        ActivityLauncher.getInstance().launch(BasicInfoActivity.class, isAnim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_info;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bd = getIntent().getExtras();
        if (bd != null){
            isEdit = bd.getBoolean("isEdit",false);
        }

        // Option order matters: state positions match the indexes fillUserInfo assigns, and a
        // level's position is the level minus one.
        stateOptions = new ArrayList<>();
        stateOptions.add(getResources().getString(R.string.label_basicinfo_activity_not_enlightenment));
        stateOptions.add(getResources().getString(R.string.label_basicinfo_activity_one_year));
        stateOptions.add(getResources().getString(R.string.label_basicinfo_activity_over_two_year));

        levelOptions = new ArrayList<>();
        levelOptions.add(getResources().getString(R.string.label_basicinfo_activity_no_know));
        levelOptions.add(getResources().getString(R.string.label_basicinfo_activity_easy_listen));
        levelOptions.add(getResources().getString(R.string.label_basicinfo_activity_easy_use));

        declarationOptions = new ArrayList<>();
        declarationOptions.add(getResources().getString(R.string.label_basicinfo_activity_declar_1));
        declarationOptions.add(getResources().getString(R.string.label_basicinfo_activity_declar_2));
        declarationOptions.add(getResources().getString(R.string.label_basicinfo_activity_declar_3));
        declarationOptions.add(getResources().getString(R.string.label_basicinfo_activity_declar_4));
        declarationOptions.add(getResources().getString(R.string.label_basicinfo_activity_declar_5));

        // Creates the dialog that showLoading, dismissLoading and cancelLoading act on.
        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backButton = bindView(backButton, R.id.id_activity_base_title_left_btn);
        babyInfoLayout = bindView(babyInfoLayout, R.id.id_activity_basicinfo_baby_info_rl);
        parentInfoLayout = bindView(parentInfoLayout, R.id.id_activity_basicinfo_parent_info_cl);
        babyInfoText = bindView(babyInfoText, R.id.id_activity_basicinfo_baby_info);
        parentInfoText = bindView(parentInfoText, R.id.id_activity_basicinfo_parent_info);
        babyDivider = bindView(babyDivider, R.id.id_activity_basicinfo_baby_divider);
        parentDivider = bindView(parentDivider, R.id.id_activity_basicinfo_parent_divider);
        headImage = bindView(headImage, R.id.id_activity_basicinfo_head);
        nicknameEdit = bindView(nicknameEdit, R.id.id_activity_basicinfo_nickname_et);
        girlRadio = bindView(girlRadio, R.id.id_activity_basicinfo_girl_rb);
        boyRadio = bindView(boyRadio, R.id.id_activity_basicinfo_boy_rb);
        birthText = bindView(birthText, R.id.id_activity_basicinfo_birth_tv);
        stateText = bindView(stateText, R.id.id_activity_basicinfo_state_tv);
        munRadio = bindView(munRadio, R.id.id_activity_basicinfo_mun_rb);
        dadRadio = bindView(dadRadio, R.id.id_activity_basicinfo_dad_rb);
        levelText = bindView(levelText, R.id.id_activity_basicinfo_level_tv);
        declarationEdit = bindView(declarationEdit, R.id.id_activity_basicinfo_declaration_et);
        declarationMore = bindView(declarationMore, R.id.id_activity_basicinfo_declaration_more);
        submitButton = bindView(submitButton, R.id.id_activity_basicinfo_submit_btn);

        // fillUserInfo reads levelOptions and isEdit, both set in initAfterCreate, so that must
        // have run first.
        if (isEdit) {
            backButton.setVisibility(View.VISIBLE);
            fillUserInfo();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text other than 下一步, including the 完成 set by goToNextStep, routes the click
                // to submitInfo.
                if ("下一步".equals(submitButton.getText().toString())){
                    goToNextStep();
                }else {
                    submitInfo();
                }
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current avatarUri, which may be null or Uri.EMPTY, to the editor; the
                // chosen image returns through onActivityResult under avatarRequestCode.
                Intent intent = new Intent(BasicInfoActivity.this,EditAvatarActivity.class);
                intent.putExtra("uri",avatarUri);
                startActivityForResult(intent,avatarRequestCode);
            }
        });


        birthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideKeyboard(v);
                showBirthPicker();
            }
        });

        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(0);
            }
        });

        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(1);
            }
        });

        declarationMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(2);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the avatar unchanged.
        if (Activity.RESULT_OK == resultCode && avatarRequestCode == requestCode){
            avatarUri = data.getParcelableExtra("uri");
            headImage.setImageURI(avatarUri);
        }
    }

    @Override
    public void onBusEvent(ApiResponse busResponse) {
        super.onBusEvent(busResponse);
        // 65: save user info; result 1 means success
        if ("user_relative_action".equals(busResponse.getAction())){
            // Loading is dismissed for any code 65 reply, but the screen closes only on success,
            // leaving the form open to try again after a failure.
            if (65 == busResponse.getCode()){
                dismissLoading();
                if (1 == busResponse.getResult()) {
                    // In edit mode a follow-up request 81 is sent before closing; a first-time
                    // fill marks the profile finished instead.
                    if (isEdit) {
                        sendRequest("user_relative_action", 81, 0L);
                    } else {
                        UserManager.getInstance().setFinishInfo(true);
                        AnalyticsEvents.logFinishUserInfo(this);
                    }
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the loading dialog before the base class tears the activity down.
        cancelLoading();
        super.onDestroy();
    }
}
