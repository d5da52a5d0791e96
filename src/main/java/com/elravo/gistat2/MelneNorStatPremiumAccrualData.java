/*
 * Holds one accrual: the amount and the unix time at which MelneNorStatPremiumAccrual.put recorded
 * it.
 */
package com.elravo.gistat2;

import java.io.Serializable;

public final class MelneNorStatPremiumAccrualData implements Serializable {
  private static final long serialVersionUID = 1L;
  protected float Amount;
  protected long Timestamp;

  protected MelneNorStatPremiumAccrualData(final long pTimestamp, final float pAmount) {
    this.Timestamp = pTimestamp;
    this.Amount = pAmount;
  }
}
