package com.zalvevia.security.mobilecharging.battery;

/** The battery as the charging screen shows it; ChargingManager keeps it current. */
public class BatteryStatus {

    /** The colour of the charge: red while fast charging, orange while continuing, green otherwise. */
    public enum Status { RED, ORANGE, GREEN }

    /** 0 to 1. */
    public float level;
    /** When the battery last reached full while charging (ms), 0 when it is not full. */
    public long fullTime;
    /** The {@link ChargingState} the colours follow, 0 when not charging. */
    public int state;
    public int chargingState;
    public boolean charging;
    public ChargeMode chargeMode = ChargeMode.Speed;
    public PowerSource powerSource;
    public Status status = Status.GREEN;
}
