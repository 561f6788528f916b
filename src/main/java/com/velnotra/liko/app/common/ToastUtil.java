/*
 * Shows a centered toast with white text on black in the app font, built from a platform list-item
 * layout, as soon as an instance is constructed.
 */
package com.velnotra.liko.app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;

public class ToastUtil {

	public ToastUtil(Context context, String text) {
		super();
		init(context, text);
	}

    /**
     * ＴＯＡＳＴを表示する
     * @param context	呼び出し元のコンテキスト
     * @param text		表示するテキスト
     */
    @SuppressLint("InflateParams")
	private void init(Context context, String text) {
		Typeface 	typeface;
        DataManager dm = MyApplication.getDataManager();

        // When the data manager's toast flag is off, nothing is built or shown.
        if (dm.mbIsToastViewFlag == true){
			typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_00));

            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed, because the toast itself hosts the view.
            View v = inflator.inflate(android.R.layout.simple_list_item_1, null);
            v.setBackgroundColor(Color.BLACK);

            TextView tv = (TextView) v.findViewById(android.R.id.text1);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(typeface);  //表示に適用して欲しい

            Toast toast = new Toast(context);

            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);

            // A null text shows nothing, although the view has already been built.
            if (text != null) {
                //音声認識開始の文言は長めに表示する。
                if (text.startsWith("startSpeak")) {
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast.setDuration(Toast.LENGTH_SHORT);
                }

                tv.setText(text);
                toast.show();
            }
        }
    }
}
