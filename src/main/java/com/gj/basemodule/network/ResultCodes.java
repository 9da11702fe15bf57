/*
 * Named int result codes. The values -300 and -100 match the string constants codeMinus300 and
 * codeMinus100 in ApiPaths.
 */
package com.gj.basemodule.network;

public interface ResultCodes {
    int errorCodeMinus300 = -300;
    int errorCodeMinus100 = -100;
    int errorCode50204 = 50204;
    int errorCode50203 = 50203;
    int errorCode50202 = 50202;
    int errorCode50015 = 50015;
    int errorCode50301 = 50301;
    int errorCode50310 = 50310;
}
