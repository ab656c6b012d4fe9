/*
 * Provides two conversions: parsing text into a double, with 0.0 for unparsable input, and reading
 * a whole file into memory to return it as URL-safe Base64 text.
 */
package com.lannolor.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {
    
    /**
     * String转Double
     * 
     * @param data
     * @return
     */
    public static double stringToDouble(String data) {
      double result = 0.0d;
      
      // Unparsable text returns 0.0, but a null argument throws NullPointerException, which this
      // catch does not cover.
      try
      {
         result = Double.parseDouble(data);
      }
      catch (NumberFormatException e)
      {
         e.printStackTrace();
      }
      return result;
    }
    
    /** 
     * 将文件转成base64 字符串 
     * 
     * @param filePath 文件
     * @return 编码结果，出错时为空字符串
     */
 
    public static String encodeFile(File filePath){ 
        String encoded = ""; 
        InputStream in = null; 
        ByteArrayOutputStream out = null; 
        try { 
            in = new FileInputStream(filePath); 
            out = new ByteArrayOutputStream(); 
            byte[] buffer = new byte[4096]; 
            int i; 
            while ((i = in.read(buffer)) != -1) { 
                out.write(buffer, 0, i); 
            } 
            // URL_SAFE uses - and _ in place of + and /. Without NO_WRAP, Android's encoder still
            // inserts line breaks and padding. Any read error leaves the empty result, because
            // encoded is assigned only after the whole file has been read.
            encoded = Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE); 
        } catch (FileNotFoundException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } finally { 
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (in != null) { 
                try { 
                    in.close(); 
                } catch (IOException e) { 
                    e.printStackTrace(); 
                } 
            } 
            if (out != null) { 
                try { 
                    out.close(); 
                } catch (IOException e) { 
                    e.printStackTrace(); 
                } 
            } 
        } 
        return encoded; 
    } 
}
