// Stand-in for the Baidu mobads SDK's IBasicCPUData (the SDK can't be had): one item of Baidu's
// native content feed. The offline stand-in delivers none; a test may implement it to feed one.
package com.baidu.mobads.nativecpu;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    String getBrandName();

    String getAuthor();

    String getUpdateTime();

    int getPlayCounts();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getThumbUrl();
}
