// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.ConsoleMessage (the X5 SDK
// is not served): the platform's console message.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {
    private final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }

    public String message() {
        return message.message();
    }
}
