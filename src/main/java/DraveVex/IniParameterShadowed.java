/*
 * Layers an in-memory shadow store over IniParameter. Values kept here take precedence over the
 * underlying parameters, but only for section/variable pairs already registered through
 * setShadowValue. The store is a map from section name to a map of variable name to value. Every
 * accessor trims and upper-cases both names first, so " net " and "NET" reach the same entry. The
 * overridden SetVar, DelVar and strGetVar check existsShadowKey and either act on the shadow entry
 * or delegate to the superclass, while DelPar clears both layers.
 */
package DraveVex;

import HitUpros.HitException;
import HitUpros.IniParameter;

import java.util.HashMap;

public class IniParameterShadowed extends IniParameter {
    
    /**
     * Outer keys are normalised section names. Each value is a HashMap from normalised variable
     * name to String, and a registered variable may map to null.
     */
    private HashMap objThisShadowValues = new HashMap();    

    public IniParameterShadowed(boolean boolBinden) {
        super(boolBinden);
    }

    public IniParameterShadowed(String strDateiname) throws Exception {
        super(strDateiname);
    }

    /**
     * Null names throw IllegalArgumentException here. Because of that, the overridden SetVar,
     * DelVar and strGetVar also throw for null names before the superclass is consulted.
     */
    public boolean existsShadowKey(String strSektion, String strVar) {
        if( objThisShadowValues == null ) {
            return false;
        }
        if( (strSektion == null) || (strVar == null) ) {
            throw new IllegalArgumentException("Section or key is null!?");
        }    
        strSektion = strSektion.trim().toUpperCase();
        strVar     = strVar.trim().toUpperCase();
        // -------
        if( objThisShadowValues.containsKey( strSektion ) == false ) {
            return false;
        } else {
            final HashMap objThisVarInhalte = (HashMap)objThisShadowValues.get( strSektion );
            // Tests key presence, not the value, so an entry set to null still counts as existing.
            return objThisVarInhalte.containsKey( strVar );
        }
    }

    public String getShadowValue(String strSektion, String strVar) {
        if( (strSektion == null) || (strVar == null) ) {
            throw new IllegalArgumentException("Section or key is null!?");
        }    
        strSektion = strSektion.trim().toUpperCase();
        strVar     = strVar.trim().toUpperCase();
        // -------
        final HashMap objThisVarInhalte = 
                objThisShadowValues.containsKey( strSektion ) ? 
                (HashMap)objThisShadowValues.get( strSektion ) : null;
        if( objThisVarInhalte == null ) {
            return null;
        } else {
            return (String)objThisVarInhalte.get( strVar );
        }
    }
    
    
    /** null oder leerer String erzeugt zugehoerigen Eintrag */ 
    public void setShadowValue(String strSektion, String strVar, String strInhalt) {
        if( (strSektion == null) || (strVar == null) ) {
            throw new IllegalArgumentException("Section or key is null!?");
        }    
        strSektion = strSektion.trim().toUpperCase();
        strVar     = strVar.trim().toUpperCase();
        // -------
        final HashMap objThisVarInhalte = 
                objThisShadowValues.containsKey( strSektion ) ? 
                (HashMap)objThisShadowValues.get( strSektion ) : null;
        if( objThisVarInhalte == null ) {
            // A missing section is created on its first write. For example, setShadowValue("net",
            // "host", "x") creates section NET holding HOST.
            HashMap objNewVarInhalte = new HashMap();
            objThisShadowValues.put( strSektion, objNewVarInhalte );
            objNewVarInhalte.put(strVar,strInhalt);
        } else {
            objThisVarInhalte.put(strVar,strInhalt);
        }
    }

    public void delShadowValue(String strSektion, String strVar) {
        if( (strSektion == null) || (strVar == null) ) {
            throw new IllegalArgumentException("Section or key is null!?");
        }    
        strSektion = strSektion.trim().toUpperCase();
        strVar     = strVar.trim().toUpperCase();
        // -------
        final HashMap objThisVarInhalte = 
                objThisShadowValues.containsKey( strSektion ) ? 
                (HashMap)objThisShadowValues.get( strSektion ) : null;
        if( objThisVarInhalte == null ) {
            return;
        } else {
            // Removing the last variable leaves an empty section map behind. existsShadowKey then
            // reports false for that variable, so SetVar and DelVar go to the superclass again.
            objThisVarInhalte.remove( strVar );
        }
    }
    
    public void delShadowSection(String strSektion) {
        if( strSektion == null  ) {
            throw new IllegalArgumentException("Section is null!?");
        }    
        strSektion = strSektion.trim().toUpperCase();
        // -------
        if( objThisShadowValues.containsKey( strSektion ) == false ) {
            return;
        } else {
            objThisShadowValues.remove( strSektion );
            return;
        }
    }

    // -----------------------------------------------------------------------------------    
    /**
     * Speichert einen Variablenwert; existiert ein Schatten-Eintrag, wird dieser gesetzt.
     * @param strSektion Sektionsname
     * @param strVar Variablename
     * @param strInhalt Wert
     */
    @Override
    public void SetVar(String strSektion, String strVar, String strInhalt) throws HitException {
        // A write only lands in the shadow layer if the key was registered before. Otherwise it
        // goes to the superclass, so this path never adds new shadow keys.
        if( existsShadowKey(strSektion, strVar) == true ) {
            setShadowValue(strSektion, strVar, strInhalt);
        } else {
            super.SetVar(strSektion, strVar, strInhalt);
        }
    }
        
    /**
     * L&ouml;scht eine bestimmte Variable einer bestimmten Sektion.
     * @param strSektion Name der Sektion, aus der die Variable gel&ouml;scht werden soll
     * @param strVar Variablenname, der gel&ouml;scht werden soll
     */
    @Override
    public void DelVar( String strSektion, String strVar ){
        if( existsShadowKey(strSektion, strVar) ) {
            delShadowValue(strSektion, strVar);
        } else {
            super.DelVar(strSektion, strVar);
        }
    }

    /** loescht Schatten-Sektion und Sektion */
    @Override
    public void DelPar( String strSektion ) {
        delShadowSection(strSektion);
        super.DelPar(strSektion);
    }

    /**
     * Holt den Variablenwert, bevorzugt aus den Schatten-Eintraegen.
     * @param strSektion Sektionsname
     * @param strVar Variablename
     * @param strDef Vorgabe bei fehlendem oder leerem Schatten-Wert
     * @return Wert der Variablen
     */
    @Override
    public String strGetVar( String strSektion, String strVar, String strDef ) {
        if( existsShadowKey(strSektion, strVar) ) {
            String strErgebnis = getShadowValue(strSektion, strVar);
            // A null or empty shadow value yields strDef; it does not fall back to the superclass
            // value.
            if( (strErgebnis == null) || (strErgebnis.length() == 0) ) {
                strErgebnis = strDef;
            }
            return strErgebnis;
        } else {
            return super.strGetVar(strSektion, strVar, strDef);
        }
    }
    
    
    private void dumpln(final String satz) {
        System.err.println(">>ShadowParam<< "+ satz);
    }
}
