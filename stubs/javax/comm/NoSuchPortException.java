/*
 * Stand-in for Sun's Java Communications API (javax.comm), which no registry
 * serves. Only this exception is named by the project (in throws clauses of
 * com.ixrolio.optivity.ncs.net.serial).
 */
package javax.comm;

public class NoSuchPortException extends Exception
{
    public NoSuchPortException()
    {
        super();
    }

    public NoSuchPortException(String message)
    {
        super(message);
    }
}
