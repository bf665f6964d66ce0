/*
 * Loads layouts, drawables and bitmaps packed under the assets mitanor/res tree, and reads whole
 * asset text files. getInstance stores the application context in a static field that every
 * instance method reads, so it must be called before any loader method. The four view and image
 * loaders print the stack trace and return null on an IOException.
 */
package com.mitanor.speed.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A tool for load assets
 */
public class AssetLoader {

    public static Context appContext;
    public static AssetLoader instance;

    /**
     * This method used to initiate App Asset loader
     * @param context Any context
     * @return App Asset loader
     */
    public static AssetLoader getInstance(Context context) {
        // Replaced on every call, even after the instance exists; the application context avoids
        // keeping an Activity alive.
        appContext = context.getApplicationContext();
        if(instance == null) {
            synchronized (AssetLoader.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // create only one loader.
                if(instance == null) {
                    instance = new AssetLoader();
                }
            }
        }
        return instance;
    }

    public View inflateLayout(String filename) {
        AssetManager assetManager = appContext.getResources().getAssets();
        View layout = null;
        try {
            // Unlike open() in loadBitmap, this path carries the assets/ prefix, because
            // openXmlResourceParser resolves names from the package root rather than from the
            // assets folder.
            XmlResourceParser parser = assetManager.openXmlResourceParser("assets/mitanor/res/layout/" + filename);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's layout_ attributes are not applied to the returned
            // view.
            layout = inflater.inflate(parser, null);
            parser.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return layout;
    }

    public Drawable loadDrawable(String filename) {
        AssetManager assetManager = appContext.getResources().getAssets();
        Drawable drawable = null;
        try {
            XmlResourceParser parser = assetManager.openXmlResourceParser("assets/mitanor/res/drawable/" + filename);
            drawable = Drawable.createFromXml(appContext.getResources(), parser);
            parser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }


    public Bitmap loadBitmap(String filename) {
        AssetManager assetManager = appContext.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open("mitanor/res/xx_drawable/" + filename);
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public Bitmap loadScaledBitmap(String filename, int width, int height){
        AssetManager assetManager = appContext.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open("mitanor/res/xx_drawable/" + filename);
            Bitmap source = BitmapFactory.decodeStream(inputStream);
            // Scales to exactly the requested size without keeping the aspect ratio, so a 200x100
            // image asked for at 50x50 comes out 50x50, with filtering on.
            bitmap = Bitmap.createScaledBitmap(source, width, height, true);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the passed context, not appContext, so it works before getInstance. readLine drops line
     * breaks, so a file "a\nb" returns "ab".
     */
    public static String readAssetText(String filePath, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open(filePath);
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // br stays null if open() throws, so close is only attempted on a reader that was
            // created.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

}
