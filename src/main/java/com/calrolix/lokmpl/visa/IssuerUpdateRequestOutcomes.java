package com.calrolix.lokmpl.visa;

/**
 * Contains the issuer update request outcome after a protocol exchange.
 */
public final class IssuerUpdateRequestOutcomes {
    /**
     * Completed successfully.
     */
    public final static int SUCCESS = 0;
    /**
     * Completed, but awaiting operation outcome.
     */
    public final static int PENDING = 1;
    /**
     * Declined with linked account responses, e.g. if the source of funds is
     * needed and wasn't provided.
     */
    public final static int DECLINED_BY_LINKED_ACCOUNT = 2;
    /**
     * Declined as it would have resulted in a negative balance in the
     * pre-paid account.
     */
    public final static int DECLINED_BY_PREPAID_ACCOUNT = 3;
    /**
     * No linked account found.
     */
    public final static int NO_LINKED_ACCOUNT = 5;
    /**
     * In progress.
     */
    public final static int IN_PROGRESS = 6;
    /**
     * The unknown response case.
     */
    public final static int UNKNOWN_RESPONSE = 7;
}
