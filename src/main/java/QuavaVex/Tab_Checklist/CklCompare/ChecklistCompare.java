/*
 * Copies check results from a second checklist file into the checklist held by the driver. process
 * reads the file given to setFile, and transferVulnStatuses pairs STIGs by equal title, copying
 * state, notes, comment and severity fields from a matching incoming vuln onto each current vuln.
 * matches decides a pairing by exact rule ID or, when preferences allow, by rule key or legacy
 * rule ID. When no title matched, the user may choose a title-blind pass over all vulns. Target
 * metadata is copied only when some vuln changed, and the driver's STIG list is refreshed in every
 * case.
 */
package QuavaVex.Tab_Checklist.CklCompare;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.File_Readers.DetermineDocType_Ckl;

import QuavaVex.Tab_Checklist.ChecklistDriver;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.Static_Methods.ErrorHandlers;
import TalleZo.Static_Methods.TextReplace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ChecklistCompare 
{
	private final ChecklistDriver CklDriver;
	private File CmpFile;

	public ChecklistCompare(ChecklistDriver CkDriver)
	{
		this.CklDriver = CkDriver;
		// Empty path until setFile supplies the checklist to compare, so setFile must run before
		// process.
		CmpFile = new File("");
	}


	/**
	 * Tries three tests in order and returns at the first success: identical rule IDs, then equal
	 * rule keys if revision mismatch is allowed, then the current vuln's legacy rule ID equal to
	 * the incoming rule key if legacy matching is allowed.
	 */
	public boolean matches(Vuln currentVuln, Vuln incomingVuln)
	{
		// Basic Return Case
		if(currentVuln.getAttr(Vuln.VulnAttr.Rule_ID).equals(incomingVuln.getAttr(Vuln.VulnAttr.Rule_ID)))
		{
			return true;
		}

		// Advanced Return Cases
		String vulnRuleKey = TextReplace.getRuleKeyFromRuleId(currentVuln.getAttr(Vuln.VulnAttr.Rule_ID));
		String incomingRuleKey = TextReplace.getRuleKeyFromRuleId(incomingVuln.getAttr(Vuln.VulnAttr.Rule_ID));

		// Block 1: Checks to make sure Vulns from Old STIG revs map to new revs
		if(PrefSet.getPS().getSV_ALLOW_RULE_REVISION_MISMATCH() && vulnRuleKey.equals(incomingRuleKey))
		{
			return true;
		}

		// Block 2: Checks to make sure Vulns with old RuleIDs(SV_ID) map to all new Rule IDs with the same SV_ID.
		if(PrefSet.getPS().getSV_ALLOW_LEGACY_ID_MATCH() &&
				currentVuln.getRuleId() != null &&
				currentVuln.getRuleId().equals(incomingRuleKey))
		{
			return true;
		}

		//No matching cases
		return false;
	}

	public void process() throws Exception
	{
		Checklist NewCkl = populateNewCkl(CmpFile);
		// Metadata moves only when at least one vuln was updated, so a checklist sharing no rules
		// leaves the current target fields untouched.
		if (this.transferVulnStatuses(NewCkl))
		{
			transferMetaData(NewCkl);
		}
		CklDriver.UpdateCurrentSTIGList(CklDriver.getSTIGs());
	}
	
	private Checklist populateNewCkl(File file) throws Exception
	{
		return DetermineDocType_Ckl.getDetermineDoctype_Ckl().getChecklist(file);
	}
	
	protected void transferMetaData(Checklist NewCkl)
	{
		// Transfer metadata
		Checklist CurCkl = CklDriver.getChecklist();
		CurCkl.setBIsWebDB(NewCkl.getBIsWebDB()); 
		CurCkl.setFullyQualifiedDN(NewCkl.getFullyQualifiedDN());
		CurCkl.setHostName(NewCkl.getHostName());
		CurCkl.setIPAddress(NewCkl.getIPAddress());
		CurCkl.setInstance(NewCkl.getInstance());
		CurCkl.setIsComputing(NewCkl.getIsComputing());
		CurCkl.setMACAddress(NewCkl.getMACAddress());
		CurCkl.setRole(NewCkl.getRole());
		CurCkl.setSite(NewCkl.getSite());
		CurCkl.setTargetKey(NewCkl.getTargetKey());
		CurCkl.setTechnologyArea(NewCkl.getTechnologyArea());
		CurCkl.setTargetComment(NewCkl.getTargetComment());
	}
	
	/**
	 * Only the first current STIG with the same title is paired with each incoming STIG, and each
	 * current vuln takes its values from the first incoming vuln that matches it.
	 */
	private boolean transferVulnStatuses(Checklist NewCkl)
	{
		// True once any incoming STIG's title matched a current one
		boolean titleMatched = false;
		boolean CmpOnly = false;
		boolean hasChanges = false;

		ArrayList<String> noMatches = new ArrayList<>();
		
		for (STIG tmpNewStig : NewCkl.getChecklistSTIGList())
		{
			for (STIG tmpCurStig : CklDriver.getSTIGs())
			{
				if (tmpNewStig.getSTIG_Title().equals(tmpCurStig.getSTIG_Title()))
				{
					titleMatched = true;
					// Collects the incoming rule IDs that were copied from in this title pair, so
					// the remaining ones can be reported.
					HashSet<String> matchedRules = new HashSet<>();

					for (Vuln CV : tmpCurStig.getVulnList())
                    {
						for (Vuln NV : tmpNewStig.getVulnList())
						{
							if (this.matches(CV, NV))
							{
								hasChanges = true;
								matchedRules.add(NV.getAttr(Vuln.VulnAttr.Rule_ID));

								CV.setCheckState(NV.getCheckState());
								CV.setCHK_Notes(NV.getCHK_Notes());
								CV.setCheckComment(NV.getCheckComment());
								CV.setCheckSevJust(NV.getCheckSevJust());
								CV.setCheckSevOverride(NV.getCheckSevOverride());

								// Stops at the first match, so a later incoming vuln that also
								// matches this current vuln is never copied.
								break;
							}
						}
                    }

					// An incoming vuln counts as unmatched unless its rule ID was recorded above,
					// which includes one shadowed by an earlier match for the same current vuln.
					for(Vuln v : tmpNewStig.getVulnList())
					{
						String key = v.getAttr(Vuln.VulnAttr.Rule_ID);
						if(!matchedRules.contains(key))
						{
							noMatches.add(key);
						}
					}

					break;
				}
			}
		}
		
		// The flag stays false when no title matched or the new checklist has no STIGs, which asks
		// the user about a comparison that ignores titles.
		if (!titleMatched)
			CmpOnly = ErrorHandlers.vulnCmpOnly();

		// Unmatched rules are reported only when some STIG title matched.
		if(!noMatches.isEmpty() && titleMatched)
		{
			ErrorHandlers.noMatchingRuleIDsError(noMatches);
		}

		// Title-blind pass: both sides are flattened across all STIGs and the same first-match
		// copy is applied.
		if (CmpOnly)
		{
			ArrayList<Vuln> CurVuln = new ArrayList<Vuln>();
			ArrayList<Vuln> NewVuln = new ArrayList<Vuln>();
			
			for (STIG S : NewCkl.getChecklistSTIGList())
				for (Vuln V : S.getVulnList())
					NewVuln.add(V);
			
			for (STIG S : CklDriver.getSTIGs())
				for (Vuln V : S.getVulnList())
					CurVuln.add(V);
			
			for (Vuln CV : CurVuln)
				for (Vuln NV : NewVuln)
				{
					if (this.matches(CV, NV))
					{
						hasChanges = true;
						CV.setCheckState(NV.getCheckState());
						CV.setCHK_Notes(NV.getCHK_Notes());
						CV.setCheckComment(NV.getCheckComment());
						CV.setCheckSevJust(NV.getCheckSevJust());
						CV.setCheckSevOverride(NV.getCheckSevOverride());

						break;	
					}
				}		
		}
		// True when any vuln was updated in either pass.
		return hasChanges;
	}

	public void setFile(File file) 
	{
		CmpFile = file;
	}
}
