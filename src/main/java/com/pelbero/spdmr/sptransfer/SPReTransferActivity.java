package com.pelbero.spdmr.sptransfer;

import com.pelbero.activity.PlainActivity;

/**
 * A failed DMR transfer sent again (the DMR transactions' re-initiate); for now the plainest
 * screen (PlainActivity).
 */
public class SPReTransferActivity extends PlainActivity {
}
