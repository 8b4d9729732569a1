/*
 * Builds every screen inside one title-bar layout. createContentView inflates the bar, inflates
 * the screen's own layout into its content container and stores the bar's views in fields. Every
 * setter and getter then acts on those fields, and many of them are aliases of a few real methods.
 * The title text follows setTitle through onTitleChanged, so setTitle and setTitleText both update
 * the bar.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;

/**
 * A screen under a title bar: back button on the left (finishes the screen), the title, and on the
 * right a text button and up to three icon buttons, each hidden until set. The screen's own
 * layout goes below the bar.
 */
public abstract class TitleBarActivity extends BaseActivity {

    private View titleBar;
    private ImageView leftButton;
    private TextView titleText;
    private TextView rightButton;
    private ImageView rightButtonTwo;
    private ImageView firstMenu;
    private ImageView secondMenu;
    private View divider;

    @Override
    protected View createContentView() {
        // Overrides BaseActivity's plain inflate. The screen layout is attached to base_content
        // with attachToRoot true, and root is returned. The fields are set here, before any init
        // hook runs, so the setters work from initViews on.
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_title_bar, null);
        getLayoutInflater().inflate(getContentLayoutId() != 0 ? getContentLayoutId() : getLayoutId(),
                (ViewGroup) root.findViewById(R.id.base_content), true);
        titleBar = root.findViewById(R.id.base_title_bar);
        leftButton = (ImageView) root.findViewById(R.id.base_title_left);
        titleText = (TextView) root.findViewById(R.id.base_title_text);
        rightButton = (TextView) root.findViewById(R.id.base_title_right);
        rightButtonTwo = (ImageView) root.findViewById(R.id.base_title_right_two);
        firstMenu = (ImageView) root.findViewById(R.id.base_title_menu_first);
        secondMenu = (ImageView) root.findViewById(R.id.base_title_menu_second);
        divider = root.findViewById(R.id.base_title_divider);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, so a subclass override of that
                // method also applies to the button.
                onBackPressed();
            }
        });
        return root;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleText is null until createContentView has run, for example when setTitle is called
        // from onPreCreate.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleTextColor(int colorRes) {
        // Takes a colour resource id. setTitleColor takes a string for Color.parseColor, which
        // throws IllegalArgumentException on a string it cannot parse.
        titleText.setTextColor(getResources().getColor(colorRes));
    }

    public void setTitleColor(String color) {
        titleText.setTextColor(Color.parseColor(color));
    }

    public void setTitleGravity(int gravity) {
        // CENTER_VERTICAL is always added, so Gravity.LEFT gives text on the left, centred
        // vertically.
        titleText.setGravity(gravity | android.view.Gravity.CENTER_VERTICAL);
    }

    /** A colour or drawable resource behind the bar. */
    public void setTitleBarBackground(int res) {
        // Takes a resource id, not a colour int; setTitleBarBackgroundColor takes a colour string
        // instead.
        titleBar.setBackgroundResource(res);
    }

    public void setTitleBarColor(int res) {
        setTitleBarBackground(res);
    }

    public void setTitleBarColorRes(int res) {
        setTitleBarBackground(res);
    }

    public void setBackgroundRes(int res) {
        setTitleBarBackground(res);
    }

    public void setTitleBarBackgroundColor(String color) {
        titleBar.setBackgroundColor(Color.parseColor(color));
    }

    public void setTitleBackground(String color) {
        setTitleBarBackgroundColor(color);
    }

    /** White bar, dark title, grey back arrow and a divider line. */
    public void applyWhiteStyle() {
        // Passes a colour resource, which setBackgroundResource accepts.
        setTitleBarBackground(R.color.gc_white);
        titleText.setTextColor(getResources().getColor(R.color.gc_text_title));
        leftButton.setImageResource(R.drawable.ic_back_gray);
        rightButton.setTextColor(getResources().getColor(R.color.gc_text_title));
        divider.setVisibility(View.VISIBLE);
    }

    public void applyTitleBarStyle() {
        applyWhiteStyle();
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void showBackButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setStatusBarColor(int colorRes) {
        // Window.setStatusBarColor exists only from API 21; older devices skip the call and keep
        // their colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    /** A drawable resource on the right button, shown with the given visibility. */
    public void setRightButton(int drawableRes, int visibility) {
        // The text is cleared so that only the drawable shows. The drawable is the button's
        // background, so it is sized to the view.
        rightButton.setText("");
        rightButton.setBackgroundResource(drawableRes);
        rightButton.setVisibility(visibility);
    }

    public void setRightButton(String text, int visibility) {
        setRightText(text, visibility);
    }

    public void setRightText(String text, int visibility) {
        // Setting text leaves any background set by setRightButton(int, int) in place.
        rightButton.setText(text);
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonTwo(int drawableRes, int visibility) {
        rightButtonTwo.setImageResource(drawableRes);
        rightButtonTwo.setVisibility(visibility);
    }

    public void setFirstMenuIcon(int drawableRes, int visibility) {
        firstMenu.setImageResource(drawableRes);
        firstMenu.setVisibility(visibility);
    }

    public void setSecondMenuIcon(int drawableRes, int visibility) {
        secondMenu.setImageResource(drawableRes);
        secondMenu.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setTitleRightVisibility(int visibility) {
        setRightVisibility(visibility);
    }

    /**
     * The getters hand out the bar's views, for example so callers can attach click listeners.
     * They return null until createContentView has run.
     */
    public ImageView getLeftButton() {
        return leftButton;
    }

    public ImageView getTitleLeftView() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public TextView getRightText() {
        return rightButton;
    }

    public TextView getRightView() {
        return rightButton;
    }

    public ImageView getRightButtonTwo() {
        return rightButtonTwo;
    }

    public ImageView getFirstMenuView() {
        return firstMenu;
    }

    public ImageView getSecondMenuView() {
        return secondMenu;
    }

    public TextView getTitleLabel() {
        return titleText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }
}
