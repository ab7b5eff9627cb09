// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.channel.exception;

/**
 * Why a transfer failed. Codes: 0 GeneralError, 1 NetworkError, 2 DownloadError, 3 UploadError,
 * 4 BadFile, 5 FileNotFound, 6 PeerDisconnected, 7 NotEnoughSpace, 8 Canceled,
 * 9 TargetNotSupportReceiveCollection.
 */
public class TransmitException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String[] NAMES = {"GeneralError", "NetworkError", "DownloadError", "UploadError",
            "BadFile", "FileNotFound", "PeerDisconnected", "NotEnoughSpace", "Canceled",
            "TargetNotSupportReceiveCollection"};

    private final int code;

    public TransmitException(int code, String detail) {
        super((code >= 0 && code < NAMES.length ? NAMES[code] : "Error " + code)
                + (detail == null || detail.isEmpty() ? "" : ": " + detail));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
