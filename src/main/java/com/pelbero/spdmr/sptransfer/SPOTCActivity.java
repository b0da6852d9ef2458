package com.pelbero.spdmr.sptransfer;

import com.pelbero.activity.PlainActivity;

/**
 * The one-time code step of a beneficiary's deletion (BeneficiaryAdapter's delete); for now the
 * plainest screen (PlainActivity).
 */
public class SPOTCActivity extends PlainActivity {
}
