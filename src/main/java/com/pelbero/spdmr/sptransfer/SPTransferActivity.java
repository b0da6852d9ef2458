package com.pelbero.spdmr.sptransfer;

import com.pelbero.activity.PlainActivity;

/**
 * A transfer to an SP beneficiary (BeneficiaryAdapter's transfer); for now the plainest screen
 * (PlainActivity).
 */
public class SPTransferActivity extends PlainActivity {
}
