/*
 * Reads the first line of /proc/meminfo, the MemTotal line, takes the last run of digits on it as
 * kilobytes and divides by 1024 twice to get gibibytes. For example, 3915124 kB gives about 3.73.
 * An I/O error returns 0.
 */
package com.calvilin.calendar.settings;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryInfo {

    public double getTotalMemoryGb() {
        double result = 0;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String firstLine = reader.readLine();
            Pattern pattern = Pattern.compile("(\\d+)");
            Matcher matcher = pattern.matcher(firstLine);
            String memStr = "";
            while (matcher.find()){
                memStr = matcher.group( 1 );
            }
            reader.close();
            double memKb = Double.parseDouble(memStr);
            result = (memKb / (1024.0 * 1024.0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
