/*
 * Holds one access entry as strings (line, station, station_exit, walk, note, no) and renders the
 * first four into one display line through toString. The note and no values are stored but never
 * rendered.
 */
package jp.co.seltador.menuranking.command.model;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.common.util.Util;

public class Access {

	private String line;

	private String no;

	private String note;

	private String station;
	
	private String station_exit;

	private String walk;


	public String getStationExit() {
        return station_exit;
    }

    public void setStationExit(String station_exit) {
        this.station_exit = station_exit;
    }

    public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getWalk() {
		return walk;
	}

	public void setWalk(String walk) {
		this.walk = walk;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}


	/**
	 * Builds the text in a fixed order: line, then station, then exit, each followed by a space
	 * when the Util helper does not report it empty, then the walk text formatted through an app
	 * string resource. The result can therefore end in a space or be empty.
	 */
	@Override
    public String toString() {
        String res = "";

        if (!Util.isEmptyString(line)) {
            res += line + " ";
        }
        if (!Util.isEmptyString(station)) {
            res += station + " ";
        }
        if (!Util.isEmptyString(station_exit)) {
            res += station_exit + " ";
        }
        if (!Util.isEmptyString(walk)) {
            // A walk that parses to a positive int, e.g. "5", uses a130_walk. "0", "-1" or
            // non-numeric text such as "abc" fall to a130_walk_0, which still receives the raw
            // string.
            try {
                int watkNo = Integer.parseInt(walk);
                if (watkNo > 0) {
                    res += String.format(MyApplication.getAppContext()
                            .getString(R.string.a130_walk), walk);
                } else {
                    res += String.format(MyApplication.getAppContext()
                            .getString(R.string.a130_walk_0), walk);
                }
            } catch (NumberFormatException e) {
                res += String.format(MyApplication.getAppContext()
                        .getString(R.string.a130_walk_0), walk);
            }
        }

        return res;
    }
}
