/*
 * Shows the current user's profile read-only: avatar, nickname, name, mobile, email, birthday and
 * gender. initView binds the views and makes the avatar open PictureActivity with the remote logo.
 * initData and onUserChanged both render through showUserInfo, so a user change redraws the whole
 * screen. A value that is missing shows the "unsetting" string in gray, and a value that is
 * present shows in the link color.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.OperatorType;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity {

    private ImageView userLogo;
    private TextView nickValue, nameValue, mobileValue, emailValue, birthdayValue, genderValue;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collect);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userLogo = findViewById(R.id.user_logo);
        // Opens the viewer only when the operator has a non-blank UserLogo. It passes that single
        // URI in a list under "uri", sets "isCache" to true, and grants read permission on the
        // URI.
        userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Operator operator = operatorInfo.getOperator();
                if (operator != null && !Validation.isBlank(operator.UserLogo)) {
                    Intent intent = new Intent(CollectActivity.this, PictureActivity.class);
                    //存放图片的地址
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(Uri.parse(operator.UserLogo));
                    intent.putParcelableArrayListExtra("uri", uris);
                    intent.putExtra("isCache", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
        nickValue = findViewById(R.id.nick_value);
        nameValue = findViewById(R.id.name_value);
        mobileValue = findViewById(R.id.mobile_value);
        emailValue = findViewById(R.id.email_value);
        birthdayValue = findViewById(R.id.birthday_value);
        genderValue = findViewById(R.id.gender_value);

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        showUserInfo();
    }

    /**
     * Returns true unconditionally; onUserChanged below redraws the profile through showUserInfo.
     */
    @Override
    protected boolean isUserChanged() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        showUserInfo();
    }

    /**
     * Reads operatorInfo.getOperator() on each call. Every field gets both a color and a text on
     * every path, so values left over from a previous user are always overwritten.
     */
    private void showUserInfo() {
        String unsetting = MainApplication.getResString(R.string.unsetting);
        int textColor = getColor(R.color.text_gray);
        int linkColor = getColor(R.color.text_link);
        Operator operator = operatorInfo.getOperator();
        // The default avatar is male; it switches to female only on the remote-logo path, when
        // Gender is non-null and not 1.
        int defRid = R.drawable.user_male;
        if (operator == null) {
            // No logged-in operator: load the built-in avatar with disk caching off and set every
            // field to the gray placeholder.
            Glide.with(this).load(defRid)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(userLogo);
            nickValue.setTextColor(textColor);
            nameValue.setTextColor(textColor);
            mobileValue.setTextColor(textColor);
            emailValue.setTextColor(textColor);
            birthdayValue.setTextColor(textColor);
            genderValue.setTextColor(textColor);
            nickValue.setText(unsetting);
            nameValue.setText(unsetting);
            mobileValue.setText(unsetting);
            emailValue.setText(unsetting);
            birthdayValue.setText(unsetting);
            genderValue.setText(unsetting);
        } else {
            // With no remote logo, a built-in drawable is chosen from UserLogoIndex through
            // OperatorInfo.getUserLogo and shown without circle cropping.
            if (Validation.isBlank(operator.UserLogo)) {
                defRid = OperatorInfo.getUserLogo(operator.UserLogoIndex);
                Glide.with(this).load(defRid)
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(userLogo);
            } else {
                // Picks the placeholder and error image. Gender null or 1 keeps the male drawable,
                // any other value uses the female one; for example, Gender 2 gives female. The
                // remote image is circle-cropped.
                if (operator.Gender != null && operator.Gender != 1) {
                    defRid = R.drawable.user_female;
                }
                Glide.with(this).load(operator.UserLogo)
                        .apply(new RequestOptions().dontAnimate().placeholder(defRid).error(defRid).circleCrop())
                        .into(userLogo);
            }
            if (Validation.isBlank(operator.UserNick)) {
                nickValue.setTextColor(textColor);
                nickValue.setText(unsetting);
            } else {
                nickValue.setTextColor(linkColor);
                nickValue.setText(operator.UserNick);
            }
            // Name, mobile, email and birthday are shown only when UserType equals the App name of
            // OperatorType. For any other type all four show the placeholder, even if the operator
            // holds values.
            if (OperatorType.App.name().equals(operator.UserType)) {
                if (Validation.isBlank(operator.UserName)) {
                    nameValue.setTextColor(textColor);
                    nameValue.setText(unsetting);
                } else {
                    nameValue.setTextColor(linkColor);
                    nameValue.setText(operator.UserName);
                }
                if (Validation.isBlank(operator.Mobile)) {
                    mobileValue.setTextColor(textColor);
                    mobileValue.setText(unsetting);
                } else {
                    mobileValue.setTextColor(linkColor);
                    mobileValue.setText(operator.Mobile);
                }
                if (Validation.isBlank(operator.Email)) {
                    emailValue.setTextColor(textColor);
                    emailValue.setText(unsetting);
                } else {
                    emailValue.setTextColor(linkColor);
                    emailValue.setText(operator.Email);
                }
                if (operator.Birthday == null) {
                    birthdayValue.setTextColor(textColor);
                    birthdayValue.setText(unsetting);
                } else {
                    birthdayValue.setTextColor(linkColor);
                    // The date is formatted by DataConvert.convertToSplitDate before display.
                    birthdayValue.setText(DataConvert.convertToSplitDate(operator.Birthday));
                }
            } else {
                nameValue.setTextColor(textColor);
                mobileValue.setTextColor(textColor);
                emailValue.setTextColor(textColor);
                birthdayValue.setTextColor(textColor);
                nameValue.setText(unsetting);
                mobileValue.setText(unsetting);
                emailValue.setText(unsetting);
                birthdayValue.setText(unsetting);
            }
            // Gender is shown for every user type. 1 maps to the "boy" string and any other
            // non-null value, such as 0 or 2, maps to "girl".
            if (operator.Gender == null) {
                genderValue.setTextColor(textColor);
                genderValue.setText(unsetting);
            } else {
                genderValue.setTextColor(linkColor);
                genderValue.setText(MainApplication.getResString(operator.Gender == 1 ? R.string.boy : R.string.girl));
            }
        }
    }


}
