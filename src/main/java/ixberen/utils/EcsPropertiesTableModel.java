/*
 * Adapts a list of EcsProperties rows to a two-column Swing table, with the key in column 0 and
 * the value in column 1. The list is held by reference, so setValueAt changes the caller's row
 * objects directly. Only value cells whose key starts with "Client" can be edited.
 */
package ixberen.utils;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * EcsPropertiesTableModel javax.swing.table.AbstractTableModel Class
 */
public class EcsPropertiesTableModel extends AbstractTableModel {

    /**
     * Not copied; rows added or removed outside the model aren't announced to the table.
     */
    private final List<EcsProperties> ecsPropertiesList;
    private final String[] columnNames = {"Parametre", "Değer"};
    private final Class[] columnClass = {String.class, String.class};

    public EcsPropertiesTableModel(List<EcsProperties> ecsPropertiesList) {
        this.ecsPropertiesList = ecsPropertiesList;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClass[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return (columnNames.length);
    }

    @Override
    public int getRowCount() {
        return ecsPropertiesList.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        EcsProperties row = ecsPropertiesList.get(rowIndex);
        if (columnIndex == 0) {
            return row.getPropertyKey();
        } else if (1 == columnIndex) {
            return row.getPropertyValue();
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return false;
        } else {
            String keyName = (String) getValueAt(rowIndex, 0);
            // Case-sensitive prefix check: "ClientPort" is editable, while "clientPort" and
            // "HostClient" are not. A null key throws here.
            if (keyName.startsWith("Client")) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // The column 0 branch runs only on direct calls, because isCellEditable never lets the
        // table edit keys.
        EcsProperties row = ecsPropertiesList.get(rowIndex);
        if (columnIndex == 0) {
            row.setPropertyKey((String) aValue);
        } else if (1 == columnIndex) {
            row.setPropertyValue((String) aValue);
        }
    }
}
