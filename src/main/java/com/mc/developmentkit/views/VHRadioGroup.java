/*
 * LinearLayout that keeps one RadioButton checked across nested layouts. After inflation it
 * collects every RadioButton in its subtree, depth first, and gives each the shared
 * checkedListener. When one button becomes checked, that listener unchecks the rest and then
 * reports the button's id to the group's own listener. protectFromCheckedChange is raised while
 * the group itself changes buttons, so those changes neither cascade nor reach the listener.
 */
package com.mc.developmentkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组：RadioButton 可以放在多行（嵌套的布局）里，同一时间只有一个被选中
 */
public class VHRadioGroup extends LinearLayout {
    private List<RadioButton> buttons = new ArrayList<RadioButton>();
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(VHRadioGroup radioGroup, int checkedId);
    }

    public VHRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public void clearCheck() {
        protectFromCheckedChange = true;
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
        protectFromCheckedChange = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons are collected only here, so a RadioButton added in code after inflation is not
        // part of the group.
        findButtons(this);
    }

    private void findButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                // Setting checkedListener replaces any listener the button already had. A listener
                // set on the button later would take it out of the group's control.
                buttons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(checkedListener);
            } else if (child instanceof ViewGroup) {
                findButtons((ViewGroup) child);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked || protectFromCheckedChange) {
                return;
            }
            protectFromCheckedChange = true;
            for (RadioButton button : buttons) {
                if (button != buttonView) {
                    button.setChecked(false);
                }
            }
            protectFromCheckedChange = false;
            // This is called after the flag is lowered. A button without an id reports View.NO_ID.
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(VHRadioGroup.this, buttonView.getId());
            }
        }
    };
}
