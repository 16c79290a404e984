/*
 * Lets an implementer hand out its BillingManager to code needing billing.
 */
package com.veldaro.manager;

public interface BillingProvider {
    BillingManager getBillingManager();
}
