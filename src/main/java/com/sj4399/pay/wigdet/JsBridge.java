package com.sj4399.pay.wigdet;

public class JsBridge {
    final PayDialog dialog;

    public JsBridge(PayDialog dialog) {
        this.dialog = dialog;
    }

    public void close() {
        dialog.sendMessage(dialog.handler2, 1, null);
    }

    public void payResult(String result) {
        dialog.sendMessage(dialog.handler2, 0, result);
    }
}
