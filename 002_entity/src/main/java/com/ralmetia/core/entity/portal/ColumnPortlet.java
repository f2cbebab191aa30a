/*
 * Groups the portlet confs of one portal column, keeps their summed height, and can order them top
 * to bottom by position.
 */
package com.ralmetia.core.entity.portal;

/**
 * 它表示一列小部件的配置.
 */
public class ColumnPortlet
{

    private int columnNumber;

    private PortletConf[] confs;

    private int totalHeight;

    public ColumnPortlet()
    {
        super();
        totalHeight = 0;
    }

    public int getColumnNumber()
    {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber)
    {
        this.columnNumber = columnNumber;
    }

    public PortletConf[] getConfs()
    {
        return confs;
    }

    public void setConfs(PortletConf[] confs)
    {
        for (PortletConf p : confs)
        {
            // Each height must parse as an int; totalHeight starts at 0 and is not reset here, so
            // heights "200" and "150" raise it by 350 on each call.
            totalHeight += Integer.parseInt(p.getHeight());
        }
        this.confs = confs;
    }

    public int getTotalHeight()
    {
        return totalHeight;
    }

    public void sort()
    {
        // Exchange sort on positionSeq, ascending: positions 3, 1, 2 become 1, 2, 3. setConfs must
        // have been called first.
        for (int i = 0; i < confs.length; i++)
        {
            for (int j = i + 1; j < confs.length; j++)
            {
                int seq1 = Integer.parseInt(confs[i].getPositionSeq());
                int seq2 = Integer.parseInt(confs[j].getPositionSeq());
                if (seq1 > seq2)
                {
                    PortletConf temp = confs[i];
                    confs[i] = confs[j];
                    confs[j] = temp;
                }
            }
        }
    }
}
