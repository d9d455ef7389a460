/*
 * Builds a form of up to three rows, for phone number, SMS code and password, each with a divider
 * that switches color while its field has focus. The phone field groups its text as 3-4-4
 * characters separated by spaces as the user types, deletes or pastes. The get-code button checks
 * for 11 characters before calling the OnCodeListener. Callers choose which rows show through the
 * set...Visibility methods, start the button's countdown through startCountdown, and read trimmed
 * values with the getters; getPhoneNum also strips the spaces.
 */
package com.ls.lishi.ui.views.pwd;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ls.lishi.R;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StringUtil;

public class PwdChangeView extends LinearLayout {
    @Bind(R.id.ll_up)
     LinearLayout llUp;
    @Bind(R.id.ll_up_divider)
    View upLine;
    @Bind(R.id.et_phone_num)
    EditText etPhoneNum;
    @Bind(R.id.iv_phone_clear)
    ImageView ivPhoneClear;
    @Bind(R.id.ll_mid)
    LinearLayout llMid;
    @Bind(R.id.ll_mid_divider)
    View midLine;
    @Bind(R.id.et_phone_code)
    EditText etPhoneCode;
    @Bind(R.id.tv_getcode)
    public TimeButton tvGetCode;
    @Bind(R.id.ll_down)
    LinearLayout llDown;
    @Bind(R.id.ll_down_divider)
    View downLine;
    @Bind(R.id.et_phone_pwd)
    EditText etPhonePwd;
    @Bind(R.id.iv_pwd_show)
    ImageView ivPwdShow;

    /**
     * Tracks the password toggle; it starts false and flips on each tap of ivPwdShow.
     */
    private boolean pwdVisible = false;
    /**
     * Null until setOnCodeListener is called; while it is null, get-code taps that pass validation
     * do nothing.
     */
    private OnCodeListener codeListener;

    public PwdChangeView(Context context) {
        super(context);
        initViews();
    }

    public PwdChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PwdChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_loginactivity_regist, this);
        // Binding must come right after inflating and before the listeners below, which all use
        // the bound fields.
        ButterKnife.bind(this,this);

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted and s already holds the new
                // text, so length is the length after the edit.
                StringBuilder sb = new StringBuilder(s.toString());
                int length = sb.length();
                // One typed character: when the text reaches 3 or 8 characters a space is
                // appended. Typing the third digit gives "138 ", and the eighth character gives
                // "138 1234 ". The append re-enters this method with length 4 or 9, which does
                // nothing.
                if (count == 1) {
                    if (length == 3 || length == 8) {
                        etPhoneNum.append(" ");
                    }
                } else if (count == 0) {
                    LSLog.log("PwdChangeView","length = "+length);
                    if (length == 3 || length == 8) {
                        etPhoneNum.setText(sb.substring(0, length - 1));
                        etPhoneNum.setSelection(length - 1);
                    }
                } else {
                    CommUtil.toggleSoftInput(getContext(), etPhoneNum, true);

                    if (length >= 3 && length < 8) {
                        if(sb.toString().contains(" ")){//已经插入过一条空格
                            return;
                        }
                        etPhoneNum.setText(sb.insert(3, " "));
                        etPhoneNum.setSelection(length + 1);
                    }
                    if (length >= 8) {
                        if (sb.toString().indexOf(" ") == -1) {
                            if (sb.toString().lastIndexOf(" ") == -1) {
                                etPhoneNum.setText(sb.insert(3, " "));
                            }
                        } else {
                            int _lastIndex = sb.toString().lastIndexOf(" ");
                            int _firstIndex = sb.toString().indexOf(" ");
                            // A single space found at both ends of the search means only the first
                            // separator exists.
                            if (_lastIndex == _firstIndex) {
                                etPhoneNum.setText(sb.insert(8, " "));
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text.
                if (s.toString().length() == 0) {
                    ivPhoneClear.setVisibility(GONE);
                } else {
                    ivPhoneClear.setVisibility(VISIBLE);
                }
            }
        });
        etPhoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each row's divider uses the same pair of colors: the first while its field is
                // focused, the second otherwise.
                if (hasFocus) {
                    upLine.setBackgroundColor(Color.parseColor("#333333"));
                } else {
                    upLine.setBackgroundColor(Color.parseColor("#f4f4f4"));
                }
            }
        });
        ivPhoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNum.setText("");
            }
        });

        etPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputValid();
            }
        });
        etPhoneCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    midLine.setBackgroundColor(Color.parseColor("#333333"));
                } else {
                    midLine.setBackgroundColor(Color.parseColor("#f4f4f4"));
                }
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check counts characters after removing spaces, so "138 1234 5678" passes
                // with 11 while "138 1234 567" is stopped with a toast. An empty or blank field is
                // stopped earlier with its own toast.
                String phoneNum = etPhoneNum.getText().toString().trim();
                if (StringUtil.isEmpty(phoneNum)) {
                    Toast.makeText(getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneNum.trim().replace(" ", "").length() != 11) {
                    Toast.makeText(getContext(), "输入的手机号必须为11位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (codeListener != null) {
                    codeListener.onGetCodeClick();
                }
            }
        });

        etPhonePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputValid();
            }
        });
        etPhonePwd.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    downLine.setBackgroundColor(Color.parseColor("#333333"));
                } else {
                    downLine.setBackgroundColor(Color.parseColor("#f4f4f4"));
                }
            }
        });
        ivPwdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    etPhonePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//如果选中，显示密码
                    ivPwdShow.setImageResource(R.drawable.icon_pwd_show);
                } else {
                    etPhonePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 否则隐藏密码
                    ivPwdShow.setImageResource(R.drawable.icon_pwd_noshow);
                }
                // Refocuses the password field and puts the cursor at the end of its text after
                // the transformation changes; setFocusable(true) also undoes clearFocus for this
                // field.
                etPhonePwd.setFocusable(true);
                etPhonePwd.requestFocus();
                Selection.setSelection(etPhonePwd.getText(), etPhonePwd.getText().length());
            }
        });
    }

    /**
     * 检查当前所有输入框的可见性及有无输入数据
     */
    private boolean isInputValid() {
        // Returns true only when every visible row has non-blank text; hidden rows are skipped.
        // Suppose the phone row is hidden, the code is filled and the password row is visible but
        // blank: the result is false.
        boolean isupVisible = llUp.getVisibility() == VISIBLE;
        boolean isPhoneNUm = !StringUtil.isEmpty(etPhoneNum.getText().toString().trim());
        boolean isMidVisible = llMid.getVisibility() == VISIBLE;
        boolean isCode = !StringUtil.isEmpty(etPhoneCode.getText().toString().trim());
        boolean isDownVisible = llDown.getVisibility() == VISIBLE;
        boolean isPwd = !StringUtil.isEmpty(etPhonePwd.getText().toString().trim());

        if (isupVisible) {
            if (isPhoneNUm) {
                if (isMidVisible) {
                    if (isCode) {
                        if (isDownVisible) {
                            return isPwd;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (isDownVisible) {
                        return isPwd;
                    } else {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            if (isMidVisible) {
                if (isCode) {
                    if (isDownVisible) {
                        return isPwd;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                if (isDownVisible) {
                    return isPwd;
                } else {
                    // No visible row means there is nothing to validate, which counts as invalid.
                    return false;
                }
            }
        }
    }

    /**
     * Passes the caller's arguments to the TimeButton unchanged.
     */
    public void startCountdown(long startMillis, boolean isSMSValid) {
        tvGetCode.startCountdown(startMillis, isSMSValid);
    }

    /**
     * Overrides View.clearFocus without calling super, and also makes each visible field
     * non-focusable. Only the password toggle sets focusable back to true, so the phone and code
     * fields stay unfocusable after this.
     */
    @Override
    public void clearFocus() {
        if (etPhoneNum.getVisibility() == VISIBLE) {
            etPhoneNum.setFocusable(false);
            etPhoneNum.clearFocus();
        }
        if (etPhoneCode.getVisibility() == VISIBLE) {
            etPhoneCode.setFocusable(false);
            etPhoneCode.clearFocus();
        }
        if (etPhonePwd.getVisibility() == VISIBLE) {
            etPhonePwd.setFocusable(false);
            etPhonePwd.clearFocus();
        }
    }

    public String getCode() {
        return etPhoneCode.getText().toString().trim();
    }

    public String getPhoneNum() {
        // Strips the grouping spaces, e.g. "138 1234 5678" becomes "13812345678".
        return getPhoneNumFormat().replace(" ", "");
    }

    public String getPhoneNumFormat() {
        return etPhoneNum.getText().toString().trim();
    }

    public String getPwd() {
        return etPhonePwd.getText().toString().trim();
    }

    /**
     * Hiding a row also hides its divider, and isInputValid skips a GONE row.
     */
    public void setCodeViewVisibility(boolean visible) {
        llMid.setVisibility(visible ? VISIBLE : GONE);
        midLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEtPhoneNumEable(boolean enable) {
        etPhoneNum.setEnabled(enable);
        // The clear icon shows only when the field is enabled and not empty; a disabled field
        // keeps its text but loses the icon.
        if (enable && etPhoneNum.getText().toString().length() > 0) {
            ivPhoneClear.setVisibility(VISIBLE);
        } else {
            ivPhoneClear.setVisibility(GONE);
        }
    }

    public void setOnCodeListener(OnCodeListener codeListener) {
        this.codeListener = codeListener;
    }

    public void setPhoneNumFormat(String phoneNum) {
        // setText runs the phone watcher's multi-character branch, so an unspaced number is
        // regrouped, e.g. "13812345678" is shown as "138 1234 5678".
        etPhoneNum.setText(phoneNum);
    }

    public void setPhoneViewVisibility(boolean visible) {
        llUp.setVisibility(visible ? VISIBLE : GONE);
        upLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPwdViewVisibility(boolean visible) {
        llDown.setVisibility(visible ? VISIBLE : GONE);
        downLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Receives get-code taps that pass the phone-number checks.
     */
    public interface OnCodeListener {
        void onGetCodeClick();
    }
}
