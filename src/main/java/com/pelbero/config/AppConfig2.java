package com.pelbero.config;

import android.content.Context;

import com.pelbero.model.OperatorRecord;
import com.pelbero.model.PaymentModeItem;
import com.pelbero.utils.AppData;

/**
 * Configuration helper: looks up the codes the backend knows operators and payment modes by.
 */
public class AppConfig2 {

    public Context context;

    public AppConfig2(Context context) {
        this.context = context;
    }

    /** The backend's code of the payment mode with this name, or "" for none. */
    public static String getPaymentModeCode(Context context, String name) {
        if (AppData.paymentModeList != null) {
            for (PaymentModeItem mode : AppData.paymentModeList) {
                if (mode.getName().equals(name)) {
                    return mode.getCode();
                }
            }
        }
        return "";
    }

    /** The code of the named operator of the service type (of any type when it is null), or "". */
    public static String resolveOperatorByService(Context context, String operatorName, String serviceType) {
        if (AppData.operatorRecords != null) {
            for (Object item : AppData.operatorRecords) {
                OperatorRecord record = (OperatorRecord) item;
                if (record.getName().equals(operatorName) && (serviceType == null || record.getRechargeType().equals(serviceType))) {
                    return record.getCode();
                }
            }
        }
        return "";
    }

    public static String resolveOperator(Context context, String operatorName) {
        return resolveOperatorByService(context, operatorName, null);
    }
}
