/*
 * Shows a monthly sign-in calendar and lets the user sign in for today. initAfterCreate creates
 * the days list and the loading dialog. initViews puts a 7-column grid adapter around that same
 * list and requests sign info. onBusEvent stores the returned SignInStatus, and refreshCalendar
 * then clears and refills days in place so the adapter sees the new cells. Tapping the sign button
 * sends a sign-in request only while signedInfo is "0". A successful sign-in triggers a fresh
 * sign-info request, so the calendar and the button are redrawn from the server's state.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.CalendarDay;
import com.selsavia.android.yaya.domain.model2.SignInStatus;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.item2.CalendarAdapter;
import com.selsavia.android.yaya.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SignCalendarActivity extends BaseActivity {

    TextView todayText;
    TextView dateText;
    TextView signButton;
    RecyclerView recyclerView;
    CalendarAdapter adapter;
    /**
     * This list is shared with the adapter and must exist before refreshCalendar runs, because
     * refreshCalendar clears it rather than replacing it.
     */
    List<CalendarDay> days;
    SignInStatus signInfo;

    private void requestSignInfo() {
        // The response arrives in onBusEvent under action "mine_action" with code 8321.
        sendRequest("mine_action", 8321, 0L);
    }

    /**
     * The dialog shown here is dismissed on a failed sign-in, or else when the follow-up sign-info
     * response arrives.
     */
    private void requestSignIn() {
        showLoadingDialog(true);
        // The response arrives in onBusEvent under action "home_action" with code 8337.
        sendRequest("home_action", 8337, 0L);
    }

    private void refreshCalendar() {
        if (signInfo != null) {
            String sign = signInfo.getSignedInfo();
            // "0" means the user has not signed in yet. Any other value, including null, takes the
            // signed branch.
            if ("0".equals(sign)) {
                todayText.setText(getResources().getString(R.string.label_new_sign_tips, signInfo.getTodayGet()));
            } else {
                todayText.setText(getResources().getString(R.string.label_new_sign_tomor, signInfo.getTomorrowReward()));
                signButton.setText("签到成功");
                signButton.setTextColor(getResources().getColor(R.color.gc_text_content));
                signButton.setBackgroundResource(R.drawable.corner_solid_half_bottom_gray_big_bg);
                // Disabling the button stops further taps; the click handler also checks for "0".
                signButton.setEnabled(false);
            }

            // The cells are rebuilt as seven weekday headers, then filler days from the previous
            // month, then this month's days, then filler days from the next month. This pads every
            // week row to 7 cells.
            days.clear();
            days.add(new CalendarDay("SU"));
            days.add(new CalendarDay("MO"));
            days.add(new CalendarDay("TU"));
            days.add(new CalendarDay("WE"));
            days.add(new CalendarDay("TH"));
            days.add(new CalendarDay("FR"));
            days.add(new CalendarDay("SA"));

            String today = signInfo.getTodayDate();
            if (today != null) {
                // Expects "year-month-day" with three numeric fields; parseInt throws if a field
                // is not a number.
                String[] dateInfos = today.split("-");
                int year = Integer.parseInt(dateInfos[0]);
                int month = Integer.parseInt(dateInfos[1]);
                int current = Integer.parseInt(dateInfos[2]);
                int day = DateUtils.getMaxDayOfMonth(year, month);
                int firstDay = DateUtils.getDayOfWeek(year, month, 1);
                // A weekday value of 1 places the 1st in the first (SU) column, so no filler is
                // needed. For example, with firstDay 4 and a previous month of 30 days, the loop
                // adds 28, 29 and 30.
                if (firstDay != 1) {
                    int lastMonthMax = 0;
                    if (month > 1) {
                        lastMonthMax = DateUtils.getMaxDayOfMonth(year, month - 1);
                    } else {
                        // In January, the previous month is December of the previous year.
                        lastMonthMax = DateUtils.getMaxDayOfMonth(year - 1, 12);
                    }
                    for (int i = 1; i < firstDay; i++) {
                        days.add(new CalendarDay(String.valueOf((lastMonthMax - (firstDay - i - 1))), false));
                    }
                }
                String tempMonth = month < 10 ? ("0" + month) : String.valueOf(month);
                for (int i = 0; i < day; i++) {
                    // Builds a zero-padded key to match the entries in signDays. For example, in
                    // month 3 the index i=4 produces a key ending in "-03-05".
                    StringBuffer dateB = new StringBuffer(year + "-" + tempMonth + "-");
                    if (i < 9) {
                        dateB.append("0").append(i + 1);
                    } else {
                        dateB.append(i + 1);
                    }
                    boolean signed = false;
                    if (signInfo.getSignDays() != null) {
                        // Scans the signed days linearly for each day of the month; a null list
                        // leaves every day unsigned.
                        for (String date : signInfo.getSignDays()) {
                            if (dateB.toString().equals(date)) {
                                signed = true;
                                break;
                            }
                        }
                    }
                    days.add(new CalendarDay((String.valueOf(i + 1)), signed, true));
                }
                // Pads after the last day up to column 7. For example, lastDay 5 adds cells
                // labelled 1 and 2.
                int lastDay = DateUtils.getDayOfWeek(year, month, day);
                if (lastDay != 7) {
                    for (int i = 0; i < 7 - lastDay; i++) {

                        days.add(new CalendarDay((String.valueOf(i + 1)), false));
                    }
                }

                // month must be in the range 1–12 to index the abbreviations array.
                dateText.setText(DateUtils.MONTH_ABBREVIATIONS[month - 1] + " " + year);
                // Passes today's day-of-month number to the adapter.
                adapter.setSelectedDay(current);
            }
        }
    }

    public static void start(boolean removePrevActivities) {
        ActivityLauncher.getInstance().startActivity(SignCalendarActivity.class, removePrevActivities);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_calendar;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        todayText = findView(todayText, R.id.id_activity_sign_today_tv);
        dateText = findView(dateText, R.id.id_activity_sign_calendar_date_tv);
        signButton = findView(signButton, R.id.id_activity_sign_sign);
        recyclerView = findView(recyclerView, R.id.id_activity_sign_calendar_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        adapter = new CalendarAdapter(this, days);
        recyclerView.setAdapter(adapter);
        requestSignInfo();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // This activity extends BaseActivity rather than TitleBarActivity, so it wires the back
        // button in its layout by id.
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until sign info has loaded and after the user has signed in.
                if (signInfo != null) {
                    String sign = signInfo.getSignedInfo();
                    if ("0".equals(sign)) {
                        requestSignIn();
                    }
                }
            }
        });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        days = new ArrayList<>();
        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("mine_action".equals(response.getAction())) {
            // 签到信息
            if (8321 == response.getCode()) {
                // Closes the dialog on every sign-info response, whether it succeeded or not. This
                // also ends the dialog opened by requestSignIn.
                dismissLoading();
                if (1 == response.getResult()) {
                    signInfo = (SignInStatus) response.data;
                    refreshCalendar();
                }
            }
        } else if ("home_action".equals(response.getAction())) {
            if (8337 == response.getCode()) {
                // On success, sign info is fetched again and that response closes the dialog. On
                // failure, the dialog is closed here.
                if(1 == response.getResult()){
                    requestSignInfo();
                } else {
                    dismissLoading();
                }
            }
        }
    }
}
