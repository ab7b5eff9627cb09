/*
 * Turns the numeric code of a TransmitException into a fixed text label for logging.
 */
package com.nd.quick.utils;

import com.lenovo.channel.exception.TransmitException;

public class ReceiverUtils {
  public static String getReceiveTransmitExceptionDetail(TransmitException e) {
    String trace = "";
    // Codes 0 to 9 each map to one label, for example 7 to "TransmitException NotEnoughSpace"; any
    // other code returns the empty string, not null.
    int code = e.getCode();
    if (code == 4) {
      trace += "TransmitException BadFile";
    } else if (code == 8) {
      trace += "TransmitException Canceled";
    } else if (code == 2) {
      trace += "TransmitException DownloadError";
    } else if (code == 5) {
      trace += "TransmitException FileNotFound";
    } else if (code == 0) {
      trace += "TransmitException GeneralError";
    } else if (code == 1) {
      trace += "TransmitException NetworkError";
    } else if (code == 7) {
      trace += "TransmitException NotEnoughSpace";
    } else if (code == 6) {
      trace += "TransmitException PeerDisconnected";
    } else if (code == 9) {
      trace += "TransmitException TargetNotSupportReceiveCollection";
    } else if (code == 3) {
      trace += "TransmitException UploadError";
    }
    return trace;
  }
}
