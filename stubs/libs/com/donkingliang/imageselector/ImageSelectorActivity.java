/*
 * Lists the image files directly in the public Pictures folder, sorted by path. It returns the
 * chosen absolute paths under ImageSelector.SELECT_RESULT with RESULT_OK. With the single extra,
 * one tap returns that path at once; otherwise rows are checkable and the confirm button returns
 * every checked path in list order.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for donkingliang's image picker screen: lists the images in the device's Pictures
 * folder and returns the chosen paths as ImageSelector.SELECT_RESULT.
 */
public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_SINGLE = "single";

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        ArrayList<String> names = new ArrayList<String>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    paths.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (single) {
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> chosen = new ArrayList<String>();
                    chosen.add(paths.get(position));
                    finishWith(chosen);
                }
            });
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> chosen = new ArrayList<String>();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < paths.size(); i++) {
                        if (checked.get(i)) {
                            chosen.add(paths.get(i));
                        }
                    }
                    finishWith(chosen);
                }
            });
            root.addView(confirm);
        }
        setContentView(root);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private void finishWith(ArrayList<String> chosen) {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}
