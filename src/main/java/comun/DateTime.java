/*
 * Stores a date-time as one double counting days from 1900-01-01 (day 0), with the fraction
 * holding the time of day, and converts between that value and year/month/day/hour/minute fields.
 * Encoding methods build val from calendar parts by summing year and month lengths from the
 * monthDays table. Each getter first runs decodeDate or decodeTime, which overwrite the static
 * fields year, month, day, hour, min, sec and mili. Those static fields are shared by every
 * instance and hold only the most recent decode.
 */
package comun;

import java.util.Calendar;
import java.util.Locale;

public class DateTime {
    /*
    Tipo DATETIME
    //El valor 0 es el dia 1900/01/01
    //La parte entera de val son los dias y la parte decimal la hora del dia
    */
    public double val;

    public DateTime(){val=0;}

    public DateTime(int y, int m, int d)
    {encodeDate(y,m,d);}

    public DateTime(int h, int n, int s, int ms)
    {val=0;
      encodeTime(h,n, s, ms);}

    public DateTime(int y, int m, int d, int h, int n, int s, int ms)
    {encodeDateTime(y,m, d, h, n, s, ms);}

    /**
     * These helpers turn counts into fractions of a day, e.g. HOURS(6) = 6/24 = 0.25.
     */
    public static double HOURS(int bHours) { return (double)bHours/HOURSPERDAY; }
    public static double MINS(int bMins) { return (double)bMins/MINSPERDAY; }
    public static double SECS(int bSecs) { return (double)bSecs/SECSPERDAY; }
    public static double MSECS(int bMSecs) { return (double)bMSecs/MSECSPERDAY; }

    /**
     * Returns 1 or 0 rather than a boolean so it can index the row of monthDays; 1900 gives 0
     * because it divides by 100 but not by 400.
     */
    public static int ISLEAPYEAR(int y){return((( (y) % 4) == 0) && ( ((y) % 100)!= 0 || ( (y) % 400) == 0)) ? 1:0;}
    public static boolean ISVALIDDATE(int y, int m, int d){return ( y>=1900 && (m) >= 1 && ( m) <= 12 && (d) >= 1 &&(d) <= monthDays[ISLEAPYEAR((y))][(m)-1]);}
    public static int GETLASTDAY(int y, int m){return monthDays[ISLEAPYEAR(y)][(m)-1];}
    public static int GETYEARDAYS(int y){return(ISLEAPYEAR((y))==1 )?366:365;}
    public static int GETDECADA(int y){return ((y) - ((y) % 10));}

    public double value(){return val;}
    public int date() {return((int)val);}
    public double time(){return(val-date());}
    /**
     * val 0 is itself 1900-01-01, but it counts as null here, so decoding it gives all zeros.
     */
    public boolean isNull(){return(val<=0);}

    /**
     * Sums the full years from 1900 and the full months before m, then adds d-1. For 1900-03-01
     * that is 31+28+0 = 59, since 1900 is not leap. Month indexes above 12 wrap into the same
     * year's table, and a negative total is returned as 0.
     */
    public int tryEncodeDate(int y, int m, int d){
        int y_local, m_local=0, result  = 0;
        for(y_local=FIRSTYEAR;y_local<y;y_local++)
            result=result+ GETYEARDAYS((y_local));
        for(m_local=FIRSTMONTH ;m_local<m;m_local++)
            result=result+monthDays[ISLEAPYEAR(y)][((m_local > 12) ? (m_local - 12) : (m_local))-1];
        result=result+ ((d)-FIRSTDAY);
        return (result>=0)?result =result:0;
    }
    public void encodeDate(int y, int m, int d){val = tryEncodeDate( y, m, d);}

    /**
     * 12:00:00.000 gives 12/24 = 0.5.
     */
    public double tryEncodeTime(int h, int n, int s, int ms){return (((h)/(double)HOURSPERDAY)+((n)/(double)MINSPERDAY)+((s)/(double)SECSPERDAY)+((ms)/(double)MSECSPERDAY));}
    public void encodeTime(int h, int n, int s, int ms) {this.val=tryEncodeTime( h, n, s, ms);}
    public static boolean ISVALIDTIME(int h, int n, int s, int ms) {return (((h) >= 0) && ((h) < HOURSPERDAY) &&
                                                                         ((n) >= 0) && ((n) < 60) &&
                                                                         ((s) >= 0) && ((s) < 60) &&
                                                                         ((ms) >= 0) && ((ms) < 1000));}

    /**
     * The date part must be set first, because the time fraction is added onto it.
     */
    public void encodeDateTime(int y, int m, int d, int h, int n, int s, int ms)
    {val = tryEncodeDate(y,m,d);
     val = val + tryEncodeTime( h,  n,  s,  ms);}
    /**
     * Orders by the raw double, so the time of day also counts.
     */
    public int compareTo(DateTime other){return Double.compare(val,other.val);}


    //retorna el valor actual en el formato 01/01/1970 (dd/mm/aaaa); fmt no se usa
    public char[] dateToStr(char[] fmt)
    {   decodeDate();
        return String.format(Locale.getDefault(),"%02d/%02d/%04d",day,month,year).toCharArray();//toma el idioma predefinido por el usuario
    }

    //retorna el valor actual en el formato 01/01/1970 (dd/mm/aaaa)
    public char[] dateToStr()
    {   decodeDate();
        return String.format(Locale.getDefault(),"%02d/%02d/%04d",day,month,year).toCharArray();//toma el idioma predefinido por el usuario
    }

    //retorna el valor actual en el formato 01/01/1970 00:00 (dd/mm/aaaa hh:mm)
    @Override
    public String toString()
    {   decodeDate();
        decodeTime();
        return String.format(Locale.getDefault(),"%02d/%02d/%04d %02d:%02d",day,month,year,hour,min);
    }
    //retorna la fecha actual como numero de dias
    public int getToday(){
        // Calendar.MONTH counts from 0, hence the +1 below.
        Calendar today=Calendar.getInstance();
        return tryEncodeDate(
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH)+1,//para que me de un rango 1 -> 12
                today.get(Calendar.DATE));
    }


    public double getNow(){
        Calendar now=Calendar.getInstance();
        return tryEncodeTime(
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND),
                now.get(Calendar.MILLISECOND));
    }

    //ASIGNA LA FECHA DE CPU A VAL
    public void today() { val=getToday(); }

    //ASIGNA LA HORA DE CPU A VAL
    public void now(){val =getNow();}

    //Asigna a val la fecha y la hora de la cpu
    public void todayNow(){
        // Assigning the date first drops any old time fraction before the current time is added.
        val =getToday(); //la fecha actual
        val =val+getNow(); //mas lo de ahora
    }




    public int getDecada(){return( GETDECADA(getYear()));}
    /**
     * Always 0, even though decodeTime does fill mili.
     */
    public int getMsec(){return 0; } //no los cuento
    /**
     * Cycles 1..7 from day 1: date 1 gives 1, 7 gives 7, 8 gives 1; date 0 gives 0 because Java's
     * % keeps the sign.
     */
    public int dayOfWeek(){return(((date() - 1) % 7) +1);}
    public int isLeap(){decodeDate();
        int result;
        return result=ISLEAPYEAR(year);}


    public void setDay(int day){
        decodeDate();
        encodeDate(year,month,day);
    }

    public int getDay(){
        decodeDate();
        return day;
    }

    public int getMonth(){
        decodeDate();
        return month;
    }

    public int getYear(){
        decodeDate();
        return year;
    }

    public int getHour(){
        decodeTime();
        return hour;
    }

    public int getMin(){
        decodeTime();
        return min;
    }

    public int getSec(){
        decodeTime();
        return sec;
    }



    public void incDay(int days){ val =val+days; } //incrementa en days dias

    /**
     * Moves month by bMonth while carrying into year, then clamps the day: 2001-01-31 plus 1 gives
     * 2001-02-28.
     */
    public void incMonth(int bMonth){
        decodeDate();
        month =month+bMonth;
        while(month<=0){
            //evita a month negativo
            month =month+12;
            year--;
        }
        while(month>12){
            //salto de año
            month =month-12;
            year++;
        }
        int maxday;

        if((day>(maxday=monthDays[ISLEAPYEAR(year)][month-1])) )day =maxday;
        encodeDate(year,month,day);//modifico el val
    }

    public void incYear(int bAnno){incMonth(bAnno*12);}
    /**
     * These shift val by day fractions, so crossing midnight changes the date as well.
     */
    public void incHour(int bHora) {val = val+ (double)bHora/HOURSPERDAY;}
    public void incMin(int bMin) {val = val+(double)bMin/MINSPERDAY;}
    public void incSec(int bSeg) {val = val+(double)bSeg/SECSPERDAY;}
    public void incMsec(int bMsec){val = val+(double)bMsec/MSECSPERDAY;}


    public void decodeDate()
    {
        if(isNull()){
            year =0;
            month =0;
            day =0;
            return;
        }
        // Converts the 0-based day count to a 1-based day number, then subtracts whole years and
        // then whole months. For val 59: 60 stays in 1900, 60-31 = 29, 29-28 = 1, giving March 1.
        int bResto=(date())+1;

        int i=FIRSTYEAR;
        while(bResto>GETYEARDAYS(i)){
            bResto=bResto-GETYEARDAYS(i);
            i++;
        }
        year =i;
        i=FIRSTMONTH;
        while(bResto>monthDays[ISLEAPYEAR(year)][i-1]){
            bResto=bResto-monthDays[ISLEAPYEAR(year)][i-1];
            i++;
        }
        month =i;

        day =bResto;

    }

    public void decodeTime()
    {
        if(isNull()){
            hour =0;
            min =0;
            sec =0;
            mili =0;
            return;
        }
        double bResto=(time()); //toma la parte decimal de val

        // The small epsilon stops values such as 11.9999999 from truncating to the hour below. The
        // same step repeats for each finer unit on the remainder.
        hour =(int)(bResto*HOURSPERDAY+0.0000001);
        bResto=bResto-(hour/(double)HOURSPERDAY);

        min =(int)(bResto*MINSPERDAY+0.0000001);
        bResto=bResto-(min /(double)MINSPERDAY);

        sec =(int)(bResto*SECSPERDAY+0.0000001);
        bResto =bResto-(sec /(double)SECSPERDAY);

        mili =(int)(bResto*MSECSPERDAY+0.0000001);

    }



    public static final int HOURSPERDAY=24;
    public static final int MINSPERDAY=HOURSPERDAY*60;
    public static final int SECSPERDAY=MINSPERDAY*60;
    public static final int MSECSPERDAY=SECSPERDAY*1000;

    public final int FIRSTYEAR=1900;
    public final int FIRSTMONTH=1;
    public final int FIRSTDAY=1;


    /**
     * Static, so a decode on one instance overwrites the fields another instance has just decoded.
     */
    static int year,month,day,hour,min,sec,mili;
    static int[][]monthDays={{31,28,31,30,31,30,31,31,30,31,30,31},
            {31,29,31,30,31,30,31,31,30,31,30,31}};
}
