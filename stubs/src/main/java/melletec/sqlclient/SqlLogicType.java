package melletec.sqlclient;

/**
 * Stand-in for the missing framework: how a condition joins the ones before it.
 */
public enum SqlLogicType {
    And, Or
}
