/*
 * Plain holder for success, failure and duplicate counts and a timestamp, all starting at zero.
 */
package com.mellalor.Copy2SIM;

public class ResultData {
    int nSuccessful = 0;
    int nFailed = 0;
    int nDuplicated = 0;
    Long timestamp = 0L;
}
