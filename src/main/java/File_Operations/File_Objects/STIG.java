/*
 * Holds one STIG's header strings, its vulns and its profile map, and tells observers when a
 * vuln's review data changes. Vulns join through addVulnObj, which makes this STIG their parent; a
 * vuln then reports changes through vulnChanged, and updateListeners calls each registered
 * observer in registration order. copyWith backs both DeepCopy forms: it builds a fresh STIG,
 * copies the header fields and profile lists, and adds a copy of each chosen vuln made by
 * copyVuln. The release helpers read the version, release number and benchmark date out of the
 * stored strings with regular expressions.
 */
package File_Operations.File_Objects;

import BeldeDor.ChangeObserver;
import BeldeDor.ChangeProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A STIG (benchmark) with its header data and vulns. Observers are told when the review data of
 * one of its vulns changes. Equality is identity; the UUID is random at construction.
 */
public class STIG implements ChangeProvider {

    private String STIG_Title = "";
    private String STIG_Version = "";
    private String STIG_BID = "";
    private String STIG_CustomName = "";
    private String STIG_Description = "";
    private String STIG_FileName = "";
    private String STIG_Release_Info = "";
    private String STIG_notice = "";
    private String STIG_source = "";
    private String STIG_FrontMatter = "";
    private String STIG_RearMatter = "";
    private String STIG_Status = "";
    private String STIG_Score = "";
    private Classification STIG_Classification = null;
    /**
     * Replaced by copyWith and setUUID, so a copy ends up with its source's id while still being a
     * separate object.
     */
    private UUID STIG_UUID = UUID.randomUUID();
    /**
     * -1 when the release info has no "Release:" prefix, -2 when its value is not a number.
     */
    private float ReleaseID = -1;
    /**
     * Only set through setHasCCI and read by STIGArrayHasCCI; copies take the value over.
     */
    private boolean hasCCI = false;

    /**
     * Vulns in the order added; getVulnList hands out this list itself, so vulns added to it
     * directly skip addVulnObj and get no parent.
     */
    private ArrayList<Vuln> VulnList = new ArrayList<>();
    /**
     * Profile id to the ids of the vulns that profile deselects, in file order.
     */
    private Map<String, ArrayList<String>> STIG_ProfileMap = new LinkedHashMap<>();
    /**
     * Duplicates are allowed: an observer added twice is called twice per change, and one removal
     * takes off one occurrence.
     */
    private final List<ChangeObserver> changeListeners = new ArrayList<>();

    /**
     * True when any of the STIGs carries CCI data. A null list gives false.
     */
    public static boolean STIGArrayHasCCI(List<STIG> stigs) {
        if (stigs == null) {
            return false;
        }
        // An empty list also gives false, and a null element throws NullPointerException when it
        // is reached.
        for (STIG s : stigs) {
            if (s.hasCCI) {
                return true;
            }
        }
        return false;
    }

    /**
     * A copy with copies of all vulns and their review data. The UUID is kept.
     */
    public STIG DeepCopy() {
        return copyWith(VulnList);
    }

    /**
     * A copy holding copies of only those vulns of this STIG that are in the given set.
     */
    public STIG DeepCopy(Set<Vuln> vulns) {
        // Walks VulnList rather than the set, so the copy keeps this STIG's order and ignores set
        // members that belong to other STIGs; membership follows the set's contains.
        ArrayList<Vuln> kept = new ArrayList<>();
        for (Vuln v : VulnList) {
            if (vulns.contains(v)) {
                kept.add(v);
            }
        }
        return copyWith(kept);
    }

    private STIG copyWith(List<Vuln> vulns) {
        // A fresh STIG starts with an empty observer list, so no observers carry over to the copy.
        STIG copy = new STIG();
        copy.STIG_Title = STIG_Title;
        copy.STIG_Version = STIG_Version;
        copy.STIG_BID = STIG_BID;
        copy.STIG_CustomName = STIG_CustomName;
        copy.STIG_Description = STIG_Description;
        copy.STIG_FileName = STIG_FileName;
        copy.STIG_Release_Info = STIG_Release_Info;
        copy.STIG_notice = STIG_notice;
        copy.STIG_source = STIG_source;
        copy.STIG_FrontMatter = STIG_FrontMatter;
        copy.STIG_RearMatter = STIG_RearMatter;
        copy.STIG_Status = STIG_Status;
        copy.STIG_Score = STIG_Score;
        copy.STIG_Classification = STIG_Classification;
        // Overwrites the copy's random UUID with this STIG's one.
        copy.STIG_UUID = STIG_UUID;
        copy.ReleaseID = ReleaseID;
        copy.hasCCI = hasCCI;
        // Each profile list is copied, so editing the copy's deselection lists leaves this STIG's
        // lists unchanged.
        for (Map.Entry<String, ArrayList<String>> e : STIG_ProfileMap.entrySet()) {
            copy.STIG_ProfileMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        for (Vuln v : vulns) {
            // addVulnObj makes the copy the parent of each copied vuln, so edits to the copies
            // notify the copy's observers, not this STIG's.
            copy.addVulnObj(copyVuln(v));
        }
        return copy;
    }

    private static Vuln copyVuln(Vuln v) {
        Vuln n = new Vuln();
        // Every attribute is copied, Class included.
        for (Vuln.VulnAttr a : Vuln.VulnAttr.values()) {
            n.setAttr(a, v.getAttr(a));
        }
        n.setCheckState(v.getCheckState());
        n.setCHK_Notes(v.getCHK_Notes());
        n.setCheckComment(v.getCheckComment());
        n.setCheckSevOverride(v.getCheckSevOverride());
        n.setCheckSevJust(v.getCheckSevJust());
        // The lists are new, but the elements in them are the same objects as in the source vuln.
        n.setCCIVals(new ArrayList<>(v.GetCCIVals()));
        n.setCCI(new ArrayList<>(v.GetCCIs()));
        n.setLegacyList(new ArrayList<>(v.getLegacyList()));
        n.setGroupId(v.getGroupId());
        n.setRuleId(v.getRuleId());
        for (String p : v.getSTIGProfiles()) {
            n.addSTIGProfile(p);
        }
        return n;
    }

    /**
     * The live list.
     */
    public ArrayList<Vuln> getVulnList() {
        return VulnList;
    }

    public void addVulnObj(Vuln v) {
        // A vuln added twice appears twice, and it is not taken out of any STIG it was added to
        // before.
        VulnList.add(v);
        v.setParentSTIG(this);
    }

    /**
     * Stamps the classification into this STIG and into each vuln's Class attribute.
     */
    public void setClass(Classification c) {
        // Stored before the loop; a null classification is stored but throws NullPointerException
        // in the loop once any vuln exists. Vulns added later are not stamped.
        STIG_Classification = c;
        for (Vuln v : VulnList) {
            v.setAttr(Vuln.VulnAttr.Class, c.getVulnAttrText());
        }
    }

    public String getSTIG_Title() {
        return STIG_Title;
    }

    public void setSTIG_Title(String STIG_Title) {
        this.STIG_Title = STIG_Title;
    }

    public String getSTIG_Version() {
        return STIG_Version;
    }

    public void setSTIG_Version(String STIG_Version) {
        this.STIG_Version = STIG_Version;
    }

    public String getSTIG_BID() {
        return STIG_BID;
    }

    public void setSTIG_BID(String STIG_BID) {
        this.STIG_BID = STIG_BID;
    }

    public String getSTIG_CustomName() {
        return STIG_CustomName;
    }

    public void setSTIG_CustomName(String STIG_CustomName) {
        this.STIG_CustomName = STIG_CustomName;
    }

    public String getSTIG_Description() {
        return STIG_Description;
    }

    public void setSTIG_Description(String STIG_Description) {
        this.STIG_Description = STIG_Description;
    }

    public String getSTIG_FileName() {
        return STIG_FileName;
    }

    public void setSTIG_FileName(String STIG_FileName) {
        this.STIG_FileName = STIG_FileName;
    }

    public String getSTIG_FileName_NoExt() {
        // dot > 0 keeps a name that only starts with a dot whole: ".xccdf" is returned as is,
        // while "a.b.xml" gives "a.b".
        int dot = STIG_FileName.lastIndexOf('.');
        if (dot > 0) {
            return STIG_FileName.substring(0, dot);
        }
        return STIG_FileName;
    }

    public String getSTIG_Release_Info() {
        return STIG_Release_Info;
    }

    public void setSTIG_Release_Info(String STIG_Release_Info) {
        this.STIG_Release_Info = STIG_Release_Info;
    }

    public String getSTIG_notice() {
        return STIG_notice;
    }

    public void setSTIG_notice(String STIG_notice) {
        this.STIG_notice = STIG_notice;
    }

    public String getSTIG_source() {
        return STIG_source;
    }

    public void setSTIG_source(String STIG_source) {
        this.STIG_source = STIG_source;
    }

    public String getSTIG_FrontMatter() {
        return STIG_FrontMatter;
    }

    public void setSTIG_FrontMatter(String STIG_FrontMatter) {
        this.STIG_FrontMatter = STIG_FrontMatter;
    }

    public String getSTIG_RearMatter() {
        return STIG_RearMatter;
    }

    public void setSTIG_RearMatter(String STIG_RearMatter) {
        this.STIG_RearMatter = STIG_RearMatter;
    }

    public String getSTIG_Status() {
        return STIG_Status;
    }

    public void setSTIG_Status(String STIG_Status) {
        this.STIG_Status = STIG_Status;
    }

    public Classification getSTIG_Classification() {
        return STIG_Classification;
    }

    public void setSTIG_Classification(Classification STIG_Classification) {
        this.STIG_Classification = STIG_Classification;
    }

    public UUID getSTIG_UUID() {
        return STIG_UUID;
    }

    public void setUUID(UUID uuid) {
        this.STIG_UUID = uuid;
    }

    public float getReleaseID() {
        return ReleaseID;
    }

    public void setReleaseID(float ReleaseID) {
        this.ReleaseID = ReleaseID;
    }

    public String getSTIGScore() {
        return STIG_Score;
    }

    public void setSTIG_Score(String score) {
        this.STIG_Score = score;
    }

    public void setHasCCI(boolean hasCCI) {
        this.hasCCI = hasCCI;
    }

    public Map<String, ArrayList<String>> getSTIG_ProfileMap() {
        return STIG_ProfileMap;
    }

    public void addSTIG_ProfileMap(String profileID, ArrayList<String> deselected) {
        // The list is stored as given, and a repeated id replaces the old list while keeping that
        // id's first position in the map.
        STIG_ProfileMap.put(profileID, deselected);
    }

    public String getInterpretedVersion() {
        return STIG_Version.trim();
    }

    /**
     * The value after "Release:" in the release info, e.g. "1" from
     * "Release: 1 Benchmark Date: 26 Jul 2013"; "" when there is none.
     */
    public String getInterpretedRelease() {
        // Case-insensitive and needs no space after the colon, so "RELEASE:2" gives "2"; only the
        // first match counts and the value stops at the next whitespace.
        Matcher m = Pattern.compile("(?i)release:\\s*(\\S+)").matcher(STIG_Release_Info);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }

    public String getInterpretedReleaseInfo() {
        return STIG_Release_Info.trim();
    }

    /**
     * The date after "Benchmark Date:" in the release info, e.g. 26 Jul 2013.
     */
    public Date getReleaseDate() throws ParseException {
        // The group runs to the end of the line, so any text after the date is captured too.
        Matcher m = Pattern.compile("(?i)benchmark date:\\s*(.+)").matcher(STIG_Release_Info);
        if (!m.find()) {
            // A missing date is reported as a ParseException at offset 0 rather than a null
            // result.
            throw new ParseException("No benchmark date in release info: " + STIG_Release_Info, 0);
        }
        // Day, English month abbreviation and four-digit year; DateFormat.parse may stop before
        // the end of the text, so words after the year do not fail the parse.
        return new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).parse(m.group(1).trim());
    }

    /**
     * Called by a vuln of this STIG whose review data changed.
     */
    void vulnChanged() {
        updateListeners();
    }

    @Override
    public void addChangeListener(ChangeObserver observer) {
        changeListeners.add(observer);
    }

    @Override
    public void removeChangeListener(ChangeObserver observer) {
        changeListeners.remove(observer);
    }

    protected void updateListeners() {
        // Observers run in registration order; one that adds or removes an observer during update
        // makes ArrayList.forEach throw ConcurrentModificationException.
        changeListeners.forEach((observer) -> {
            observer.update();
        });
    }
}
