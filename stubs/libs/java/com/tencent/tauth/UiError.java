// Stand-in for the QQ SDK's UiError (a share service, not rebuilt): a failed QQ request.
package com.tencent.tauth;

public class UiError {
}
