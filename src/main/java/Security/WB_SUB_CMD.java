/*
 * Holds two int sub-command codes, with values 1 and 0.
 */
package Security;

public final class WB_SUB_CMD
{
    public static final int _WB_SUB_CMD_UIN_EXCHANGE_WB = 1;

    public static final int _WB_SUB_CMD_WB_EXCHANGE_UIN = 0;
}
