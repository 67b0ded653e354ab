/*
 * Reads and writes CSV files in UTF-8 through opencsv, and loads an asset text file decoded as GBK
 * into one indented string. The CSV methods log IOExceptions through DataManager instead of
 * throwing. read returns null on failure and an empty list for an empty file. readAssetFile passes
 * its exceptions on to the caller.
 */
package com.example.huoban.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtil implements Const {

    private static final String TAG = "FileUtil";

    /**
     * Creates or overwrites filepath, writing each String[] as one CSV row. If the file cannot be
     * opened, writer stays null, the error is logged and nothing is written. The finally block
     * flushes and closes the writer on both success and failure.
     */
    public static void write(String filepath, List<String[]> data, DataManager mDataManager) {
        CSVWriter writer = null;
        try {
            writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(filepath), "utf-8"));
            writer.writeAll(data);
        } catch (IOException e) {
            mDataManager.log(TAG, e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    mDataManager.log(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns every row as a String[] in file order. Any IOException, including a missing file, is
     * logged and yields null, so callers must tell null apart from an empty list.
     */
    public static ArrayList<String[]> read(String filepath, DataManager mDataManager) {
        CSVReader reader = null;
        ArrayList<String[]> list = new ArrayList<String[]>();
        try {


            DataInputStream m_dis = new DataInputStream(new FileInputStream(new File(filepath)));
            reader = new CSVReader(new InputStreamReader(m_dis, "utf-8"));
            String[] line;
            while ((line = reader.readNext()) != null) {
                list.add(line);
            }

        } catch (IOException e) {
            mDataManager.log(TAG, e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    mDataManager.log(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Prefixes each line with two tabs and ends it with "\n". For example, asset lines "a" and "b"
     * become "\t\ta\n\t\tb\n". Line breaks in the asset are normalised by readLine. The readers
     * are closed only after a full read.
     */
    public static String readAssetFile(Activity activity, String file) throws
            PackageManager.NameNotFoundException,
            IOException {

        AssetManager asset = activity.getAssets();
        InputStream stream = asset.open(file);
        InputStreamReader reader = new InputStreamReader(stream, "GBK");
        BufferedReader br = new BufferedReader(reader);
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = br.readLine()) != null) {
            sb.append("\t\t");
            sb.append(line);
            sb.append("\n");
        }

        if (br != null) {
            br.close();
        }

        if (reader != null) {
            reader.close();
        }

        if (stream != null) {
            stream.close();
        }

        return sb.toString();
    }
}
