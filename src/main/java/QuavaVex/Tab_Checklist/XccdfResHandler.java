/*
 * Applies SCAP rule results to the vulns in the driver's master vuln list. ImportXCCDF12Results
 * pairs each vuln with every matching result, writes a tool, time and result block into the
 * finding notes and the comment according to the import modes from DetermineDocType_Ckl, and maps
 * the result string to a check state. A second pass returns one line for each result that matched
 * no vuln.
 */
package QuavaVex.Tab_Checklist;

import File_Operations.File_Objects.SCAPRes.Result;
import File_Operations.File_Objects.SCAPRes.SCAPResults;
import File_Operations.File_Objects.Vuln;
import File_Operations.File_Readers.DetermineDocType_Ckl;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.Static_Methods.TextReplace;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class XccdfResHandler 
{
	private ChecklistDriver CkDriver;

	public XccdfResHandler(ChecklistDriver CkDriver) 
	{
		this.CkDriver = CkDriver;
	}

	/**
	 * Same three ordered tests as for checklists, but against a result's rule ID: exact match,
	 * then rule key if revision mismatch is allowed, then legacy rule ID if legacy matching is
	 * allowed.
	 */
	public boolean matches(Vuln vuln, Result res)
	{	
		// Basic Return Case
		if(vuln.getAttr(Vuln.VulnAttr.Rule_ID).equals(res.getRuleId()))
		{
			return true;
		}

		// Advanced Return Cases
		String vulnRuleKey = TextReplace.getRuleKeyFromRuleId(vuln.getAttr(Vuln.VulnAttr.Rule_ID));
		String resRuleKey = TextReplace.getRuleKeyFromRuleId(res.getRuleId());
		
		// Block 1: Checks to make sure Vulns from Old STIG revs map to new revs
		if(PrefSet.getPS().getSV_ALLOW_RULE_REVISION_MISMATCH() && vulnRuleKey.equals(resRuleKey))
		{
			return true;
		}

		// Block 2: Checks to make sure Vulns with old RuleIDs(SV_ID) map to all new Rule IDs with the same SV_ID.
		if(PrefSet.getPS().getSV_ALLOW_LEGACY_ID_MATCH() &&
				vuln.getRuleId() != null &&
				vuln.getRuleId().equals(resRuleKey))
		{
			return true;
		}

		//No matching cases
		return false;
	}

	public ArrayList<String> ImportXCCDF12Results(SCAPResults res)
	{
		List<Result> resList = res.getResults();
		ArrayList<String> NotInSTIG = new ArrayList<>();
		for (Vuln vuln : CkDriver.getMasterVulnList())
		{
			// There is no break, so several results matching one vuln are all applied in list
			// order: the last decides the check state, and under APPEND or PREPEND the notes gain
			// one block per match.
			for (Result result : resList)
            {
                if (matches(vuln, result))
				{
					String ruleResult = result.getRuleResult();
					String endTime = res.getEndTime();
					String toolName = res.getTestSystem();

					FindingDetailsImportMode importMode = DetermineDocType_Ckl
							.getDetermineDoctype_Ckl()
							.getImportFindingDetails();

					if(importMode != FindingDetailsImportMode.DISABLED)
					{
						String toImport = "Tool: " + toolName + "\n" +
								"Time: " + endTime + "\n" +
								"Result: " + ruleResult;

						switch(importMode)
						{
							case APPEND:
								// For example, notes "X" become "X", a blank line, then the Tool,
								// Time and Result lines.
								vuln.setCHK_Notes(vuln.getCHK_Notes() + "\n\n" + toImport);
								break;
							case PREPEND:
								vuln.setCHK_Notes(toImport + "\n\n" + vuln.getCHK_Notes());
								break;
							case REPLACE:
								vuln.setCHK_Notes(toImport);
								break;
						}
					}

					CommentsImportMode commentImportMode = DetermineDocType_Ckl
							.getDetermineDoctype_Ckl()
							.getCommentsImportMode();

					// Uses its own mode, so notes and comment may be imported differently or only
					// one of them.
					if(commentImportMode != CommentsImportMode.DISABLED)
					{
						String toImport = "Tool: " + toolName + "\n" +
								"Time: " + endTime + "\n" +
								"Result: " + ruleResult;

						switch(commentImportMode)
						{
							case APPEND:
								vuln.setCheckComment(vuln.getCheckComment() + "\n\n" + toImport);
								break;
							case PREPEND:
								vuln.setCheckComment(toImport + "\n\n" + vuln.getCheckComment());
								break;
							case REPLACE:
								vuln.setCheckComment(toImport);
								break;
						}
					}

					// Only these three strings change the state; any other result string leaves
					// the current state even though its text was still imported above.
					switch (ruleResult)
					{
						case "pass":
							vuln.setCheckState(Vuln.CheckState.NotAFinding);
							break;
						case "fail":
							vuln.setCheckState(Vuln.CheckState.Open);
							break;
						case "notapplicable":
							vuln.setCheckState(Vuln.CheckState.Not_Applicable);
							break;
					}
                }
            }
		}
		
		// Second pass over results, independent of the first, to find those that no vuln matches.
		for (Result result : resList) 
		{
			boolean isFound = false;
			for (Vuln vuln : CkDriver.getMasterVulnList())
			{
				if (matches(vuln, result))
				{
					isFound = true;
					break;
				}
			}
			if (!isFound)
			{
				String sID = getNotFoundReference(result.getRuleId());
				String sVersion = getNotFoundReference(result.getRuleVersion());
				// For example, a result with a null rule ID and version "V1" gives "ID: N/A;
				// Version: V1".
				NotInSTIG.add(String.format("ID: %1$s; Version: %2$s", sID, sVersion));
			}
		}
		
		return NotInSTIG;
	}

	/**
	 * Null or empty input becomes "N/A"; any other string is returned as it is.
	 */
	private String getNotFoundReference(String S)
	{
		return Optional.ofNullable(S)
				.filter(sStr -> !sStr.isEmpty())
				.orElse("N/A");
	} 
}
