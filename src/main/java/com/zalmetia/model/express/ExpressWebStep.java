/*
 * Collects raw text captured for one step and converts it into an ExpressStep. setFieldValue is
 * called for each captured field. fullExpressStep then copies what was accepted, parsing the date
 * with the page's format.
 */
package com.zalmetia.model.express;

import com.zalmetia.model.Field;
import com.zalmetia.validation.Validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ExpressWebStep {
    public String ExpressDate;
    public String ExpressTime;
    public String ExpressContent;
    public String ExpressState;

    /**
     * Routes the value by field.Name. Returns true only for a known name whose value passes
     * Validation.isValidExpressText; unknown names or rejected values return false and leave every
     * field unchanged.
     */
    public boolean setFieldValue(Field field, String value) {
        if ("ExpressDate".equals(field.Name)) {
            if (Validation.isValidExpressText(value)) {
                ExpressDate = value;
                return true;
            }
        } else if ("ExpressTime".equals(field.Name)) {
            if (Validation.isValidExpressText(value)) {
                ExpressTime = value;
                return true;
            }
        }else if ("ExpressContent".equals(field.Name)) {
            if (Validation.isValidExpressText(value)) {
                ExpressContent = value;
                return true;
            }
        }else if ("ExpressState".equals(field.Name)) {
            if (Validation.isValidExpressText(value)) {
                ExpressState = value;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the date, the content or the state was copied. Time alone is ignored when
     * the date is not valid. The date is parsed first, so a ParseException leaves content and
     * state uncopied.
     */
    public boolean fullExpressStep(ExpressStep expressStep, SimpleDateFormat simpleDateFormat)
            throws ParseException {

        boolean result = false;

        if (Validation.isValidExpressText(ExpressDate)) {
            if (Validation.isValidExpressText(ExpressTime)) {
                // Joined with no separator, so the format must expect date and time run together,
                // as the "yyyy-MM-ddHH:mm" pattern does.
                expressStep.ExpressDate = simpleDateFormat.parse(ExpressDate + ExpressTime);
            } else {
                expressStep.ExpressDate = simpleDateFormat.parse(ExpressDate);
            }
            result = true;
        }

        if (Validation.isValidExpressText(ExpressContent)) {
            expressStep.ExpressContent = ExpressContent;
            result = true;
        }

        if (Validation.isValidExpressText(ExpressState)) {
            expressStep.State = ExpressState;
            result = true;
        }
        return result;
    }
}
