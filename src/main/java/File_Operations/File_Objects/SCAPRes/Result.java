/*
 * Holds one rule outcome from a scan: its result text, its rule ID and an optional version.
 */
package File_Operations.File_Objects.SCAPRes;

public class Result {

    private String Result;
    private String RuleID;
    private String Version;

    /**
     * Leaves Version null until setRuleVersion is called.
     */
    public Result(String _Result,String _RuleID){
        this.Result = _Result;
        this.RuleID = _RuleID;
    }

    public Result(String _Result,String _RuleID,String _Ver){
        this.Result = _Result;
        this.RuleID = _RuleID;
        this.Version = _Ver;
    }

    public String getRuleId(){
        return RuleID;
    }

    public String getRuleResult()
    {
        return Result;
    }

    public String getRuleVersion()
    {
        return Version;
    }

    public void setRuleVersion(String _Vers)
    {
        Version = _Vers;
    }

    /**
     * The result and version can change after construction, but the rule ID cannot.
     */
    public void setRuleResult(String _Result)
    {
        this.Result = _Result;
    }
}
