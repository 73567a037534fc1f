package app.net.hosts;

import android.text.TextUtils;

import app.adblock.AdBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class HostsParser {

    public static List<AdBlock> parse(String content, boolean strictMatch) {
        Scanner s=new Scanner(content);
        return parseLines(s,strictMatch);
    }

    public static List<AdBlock> parseLines(Scanner s,boolean strictMatch) {

        List<AdBlock> hosts=new ArrayList<>();

        while (s.hasNext()){
            String str=s.nextLine().trim();

            // Outside strict mode, '#' and '//' lines are kept as AdBlock entries.
            if(TextUtils.isEmpty(str)||(strictMatch&&(str.charAt(0)=='#'||str.startsWith("//")))){
                continue;
            }

            if(str.startsWith("127.0.0.1")){
                str=str.replace("127.0.0.1","h");
            }else if(str.startsWith("0.0.0.0")){
                str=str.replace("0.0.0.0","h");
            }

            hosts.add(new AdBlock(str));
        }

        return hosts;
    }
}
