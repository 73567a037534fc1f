package app.net.hosts;

import android.text.TextUtils;

import app.adblock.AdBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class HostsParser {

    public static List<AdBlock> parse(String content, boolean strictMatch) {
        Scanner scanner=new Scanner(content);
        return parseLines(scanner,strictMatch);
    }

    public static List<AdBlock> parseLines(Scanner scanner,boolean strictMatch) {

        List<AdBlock> hosts=new ArrayList<>();

        // hasNext looks for a token, so trailing lines holding only whitespace end the loop.
        while (scanner.hasNext()){
            String line=scanner.nextLine().trim();

            if(TextUtils.isEmpty(line)||(strictMatch&&(line.charAt(0)=='#'||line.startsWith("//")))){
                continue;
            }

            if(line.startsWith("127.0.0.1")){
                // replace changes every occurrence on the line, not just the leading one.
                line=line.replace("127.0.0.1","h");
            }else if(line.startsWith("0.0.0.0")){
                line=line.replace("0.0.0.0","h");
            }

            hosts.add(new AdBlock(line));
        }

        return hosts;
    }
}
